/*
 * Serializable, mutable outcome for one configuration: upload and deployment error maps, deployed
 * iflow names and a general error message, with Lombok getters and setters but no toString.
 */
package com.garravan.irt.changetracking.distributionconfig.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateTargetIFlowsFromDistributionConfigurationResultEntry implements Serializable {

    private String cpiIFlowDistributionConfigurationId;

    private Map<String, String> targetIflowUploadErrorsMap;

    private Map<String, String> targetIflowDeploymentErrorsMap;

    private List<String> deployedIFlows;

    private String errorMessage;

}
