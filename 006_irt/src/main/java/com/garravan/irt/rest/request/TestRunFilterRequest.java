/*
 * Holds the JSON body of a test-run search. Jackson binds the upper-case @JsonProperty keys and
 * the plain field names into these fields. toTestRunFilter then copies them, with a
 * caller-supplied organization id, into a TestRunFilter.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TestRunFilter;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestRunFilterRequest {

    private List<SortEntity> sortEntities;
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    @JsonProperty("AGENT_SYSTEM_ID")
    private String agentSystemId;

    @JsonProperty("TEST_SYSTEM_ID")
    private String testSystemId;

    @JsonProperty("AGENT_OBJECT_TITLE")
    private String agentObjectTitle;

    @JsonProperty("TEST_OBJECT_TITLE")
    private String testObjectTitle;

    @JsonProperty("STATUS")
    private String status;

    @JsonProperty("MESSAGE")
    private String message;

    @JsonProperty("PARTNER")
    private String partner;

    @JsonProperty("RUN_BY")
    private String runBy;

    @JsonProperty("TEST_CASE_TYPE")
    private String testCaseTypeString;

    /**
     * Unlike the keyed criteria above, the date bounds and testCaseIds bind under their field
     * names and stay null when absent.
     */
    private Date startDate;
    private Date endDate;

    private List<String> testCaseIds;

    /**
     * The organization id is a parameter, not part of the body. The positional arguments must keep
     * the TestRunFilter constructor's order, because swapped String arguments would still compile.
     */
    public TestRunFilter toTestRunFilter(String organizationId) {
        return new TestRunFilter(
            organizationId,
            sortEntities,
            countOfObjectsOnPage,
            countOfSkippedObjects,
            agentSystemId,
            testSystemId,
            agentObjectTitle,
            testObjectTitle,
            status,
            message,
            partner,
            runBy,
            testCaseTypeString,
            startDate,
            endDate,
            testCaseIds
        );
    }
}
