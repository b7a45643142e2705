/*
 * Holds the migration configuration sent back to the client: three agent lists for the source and
 * the two target environments, a parameter value replacement table and a list of module
 * replacements.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.devops.pitocpimigration.dto.ModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.dto.ParameterValueReplacementTable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MigrationConfigurationResponse {
    /**
     * Each list starts empty, so a getter returns null only after a setter stores null; the
     * replacement table has no default and stays null until set.
     */
    private List<Agent> piAgents = new ArrayList<>();
    private List<Agent> cpiDevelopmentAgents = new ArrayList<>();
    private List<Agent> cpiProductionAgents = new ArrayList<>();
    private ParameterValueReplacementTable parameterValueReplacementTable;
    private List<ModuleReplacement> moduleReplacements = new ArrayList<>();
}
