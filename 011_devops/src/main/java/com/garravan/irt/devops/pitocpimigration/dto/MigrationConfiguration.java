/*
 * Carries agent id lists for PI, CPI development and CPI production, a parameter value replacement
 * table and module replacements. Lombok supplies only setters and toString. Each getter is
 * hand-written to create an empty list or table on first read and store it, so getters never
 * return null and callers may add to the returned objects directly.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class MigrationConfiguration {

    private List<String> piAgentIds;
    private List<String> cpiDevelopmentAgentIds;
    private List<String> cpiProductionAgentIds;

    private ParameterValueReplacementTable parameterValueReplacementTable;

    private List<ModuleReplacement> moduleReplacements;

    public List<String> getPiAgentIds() {
        if (piAgentIds == null) {
            piAgentIds = new ArrayList<>();
        }
        return piAgentIds;
    }

    public List<String> getCpiDevelopmentAgentIds() {
        if (cpiDevelopmentAgentIds == null) {
            cpiDevelopmentAgentIds = new ArrayList<>();
        }
        return cpiDevelopmentAgentIds;
    }

    public List<String> getCpiProductionAgentIds() {
        if (cpiProductionAgentIds == null) {
            cpiProductionAgentIds = new ArrayList<>();
        }
        return cpiProductionAgentIds;
    }

    /**
     * The new table is kept in the field, so later calls return the same instance and changes made
     * through it persist.
     */
    public ParameterValueReplacementTable getParameterValueReplacementTable() {
        if (parameterValueReplacementTable == null) {
            parameterValueReplacementTable = new ParameterValueReplacementTable();
        }
        return parameterValueReplacementTable;
    }

    public List<ModuleReplacement> getModuleReplacements() {
        if (moduleReplacements == null) {
            moduleReplacements = new ArrayList<>();
        }
        return moduleReplacements;
    }
}
