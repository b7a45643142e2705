/*
 * Mutable request body listing the testing templates to run and the run type, with per-template
 * run-on criteria and test case selections, and options for passwords on channels and integration
 * objects.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class RunTestingTemplatesRequest {

    private List<String> testingTemplateIds;

    private TestCaseType testRunType;

    private Map<String, List<RunOnCriteria>> testingTemplateIdToRunOnCriteriaList;

    /**
     * The initializer makes this true after the no-args constructor; the all-args constructor sets
     * it from its argument instead.
     */
    private boolean activateChangeList = true;

    private boolean updateChannelsWithPassword;

    private List<String> integrationObjectIdsWithPassword;

    private Map<String, List<String>> testingTemplateIdToTestCaseIds;
}
