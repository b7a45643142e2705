/*
 * Serializable request carrying per-configuration entries and the agent to use, with Lombok
 * getters, setters and a toString that also prints each entry.
 */
package com.garravan.irt.changetracking.distributionconfig.dto;

import com.garravan.irt.common.model.Agent;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateTargetIFlowsFromDistributionConfigurationsRequest implements Serializable {

    private List<UpdateTargetIFlowsFromDistributionConfigurationRequestEntry> updateTargetIFlowsFromDistributionConfigurationEntries;

    private Agent agent;

}
