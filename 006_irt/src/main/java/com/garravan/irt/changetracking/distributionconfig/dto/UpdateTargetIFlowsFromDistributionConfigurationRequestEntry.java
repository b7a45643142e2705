/*
 * Mutable, serializable entry for one distribution configuration in a target-iflow update request,
 * with Lombok getters, setters and a toString covering every field.
 */
package com.garravan.irt.changetracking.distributionconfig.dto;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateTargetIFlowsFromDistributionConfigurationRequestEntry implements Serializable {

    private String cpiIFlowDistributionConfigurationId;

    private Map<String, String> iFlowNameToPackageNameMap;

    private String sourceIFlowName;

    private String sourceIFlowPackageName;

    private Set<String> iFlowNamesForAdding;

    private Set<String> iFlowNamesForUpdating;

    /**
     * The result entry type has no toString of its own, so it prints in default Object form.
     */
    private UpdateTargetIFlowsFromDistributionConfigurationResultEntry resultEntry;

}
