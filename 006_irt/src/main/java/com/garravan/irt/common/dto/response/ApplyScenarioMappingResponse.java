/*
 * Reports the outcome of applying a scenario mapping: the strategy that was used, and for each
 * string key a list of entries that pair an agent system's integration object with a test
 * system's.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.dto.request.ApplyScenarioMappingRequest;
import com.garravan.irt.common.model.IntegrationObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
public class ApplyScenarioMappingResponse {

    private ApplyScenarioMappingRequest.Strategy usedStrategy;

    private Map<String, List<IntegrationObjectsMappingResultValue>> integrationObjectsMappingResult;

    /**
     * Replaces the Lombok getter so that callers never get null. When the field is empty, the
     * first call stores a new HashMap, so entries added through the returned map stay on this
     * object.
     */
    public Map<String, List<IntegrationObjectsMappingResultValue>> getIntegrationObjectsMappingResult() {
        if (integrationObjectsMappingResult == null) {
            this.integrationObjectsMappingResult = new HashMap<>();
        }
        return integrationObjectsMappingResult;
    }

    /**
     * Each entry pairs the agent and test system ids with their integration objects. The all-args
     * constructor takes them in field order.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class IntegrationObjectsMappingResultValue {

        private String agentSystemId;
        private String testSystemId;
        private IntegrationObject agentIntegrationObject;
        private IntegrationObject testIntegrationObject;
    }
}
