/*
 * Holds test run ids and test case preparation warnings. Only setters are generated, and each
 * hand-written getter creates an empty ArrayList when the field is null, so neither getter returns
 * null.
 */
package com.garravan.irt.common.dto.response;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

@Setter
public class TestCaseRunningResult {

    private List<String> testRunIds;
    private List<String> testCasePreparationWarnings;

    public List<String> getTestRunIds() {
        if (testRunIds == null) {
            testRunIds = new ArrayList<>();
        }
        return testRunIds;
    }

    public List<String> getTestCasePreparationWarnings() {
        if (testCasePreparationWarnings == null) {
            testCasePreparationWarnings = new ArrayList<>();
        }
        return testCasePreparationWarnings;
    }
}
