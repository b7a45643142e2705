/*
 * Carries the inputs of a test case migration: a PI and a CPI integration object id, the test case
 * ids, a test suite id and title, a map from PI message interface key to iflow element, and a flag
 * to override run step selection.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MigrateTestCasesRequest {

    private String piIntegrationObjectId;
    private String cpiIntegrationObjectId;
    private List<String> testCaseIds;
    private String testSuiteId;
    private String testSuiteTitle;
    private Map<String, IFlowElement> piMessageInterfaceKeyToIFlowElement;
    private boolean overrideRunStepsSelection;

    @Getter
    @Setter
    @ToString
    public static class IFlowElement {
        private String iflowElementId;
        private String iflowTechnicalName;
    }
}
