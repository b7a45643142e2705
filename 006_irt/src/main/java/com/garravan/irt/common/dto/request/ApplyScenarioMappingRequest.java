/*
 * Request to apply a scenario mapping, where the strategy chooses between every integration object
 * of one agent and a listed set of agent object IDs.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ApplyScenarioMappingRequest {

    private Strategy strategy;
    private String agentId;
    private List<String> agentObjectIds;

    public enum Strategy {
        ALL_INTEGRATION_OBJECTS_OF_CHOSEN_AGENT, CHOSEN_INTEGRATION_OBJECTS
    }
}
