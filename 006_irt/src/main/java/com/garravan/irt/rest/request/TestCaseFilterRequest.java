/*
 * Holds the JSON body of a test-case search. Jackson binds the single-value criteria from the
 * upper-case keys named in @JsonProperty, and binds paging, sorting, id lists and flags under
 * their field names. toTestCaseFilter then copies them all, with a caller-supplied organization
 * id, into a TestCaseFilter.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TestCaseFilter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestCaseFilterRequest {

    private List<SortEntity> sortEntities;

    /**
     * Paging values are primitive ints, so a body that omits them yields 0 rather than null.
     */
    private int countOfObjectsOnPage;

    private int countOfSkippedObjects;

    @JsonProperty("AGENT_SYSTEM_ID")
    private String agentSystemId;

    @JsonProperty("AGENT_OBJECT_TYPE")
    private String agentObjectTypeStr;

    @JsonProperty("AGENT_OBJECT_TITLE")
    private String agentObjectTitle;

    @JsonProperty("TITLE")
    private String title;

    @JsonProperty("MESSAGE")
    private String message;

    @JsonProperty("PARTNER")
    private String partner;

    @JsonProperty("LANDSCAPE_NAME")
    private String landscapeName;

    @JsonProperty("TEST_OBJECT")
    private String testObjectTitle;

    @JsonProperty("TEST_SUITE")
    private String testSuiteTitle;

    @JsonProperty("LAST_TEST_RUN_STATUS")
    private String lastTestRunStatusStr;

    @JsonProperty("TEST_CASE_TYPE")
    private String testCaseTypeStr;

    @JsonProperty("CREATED_BY")
    private String createdBy;

    private List<String> agentObjectIds;
    private List<String> testObjectIds;
    private List<String> testSuiteIds;
    /**
     * This is boxed, so an absent key stays null and is passed on as null, which is distinct from
     * an explicit false.
     */
    private Boolean hasConfidentialData;

    /**
     * These defaults hold when the body omits the key: full agent objects off, trimmed data
     * collections on.
     */
    private boolean initFullAgentObject = false;
    private boolean initTrimmedDataCollections = true;

    /**
     * The organization id comes from the caller, not the body. The arguments are positional and
     * mostly Strings, so their order must match the TestCaseFilter constructor, or values land in
     * the wrong criteria without a compile error.
     */
    public TestCaseFilter toTestCaseFilter(String organizationId) {
        return new TestCaseFilter(
            organizationId,
            sortEntities,
            countOfObjectsOnPage,
            countOfSkippedObjects,
            agentSystemId,
            agentObjectTypeStr,
            agentObjectTitle,
            title,
            message,
            partner,
            landscapeName,
            testObjectTitle,
            testSuiteTitle,
            lastTestRunStatusStr,
            testCaseTypeStr,
            createdBy,
            agentObjectIds,
            testObjectIds,
            testSuiteIds,
            hasConfidentialData,
            initFullAgentObject,
            initTrimmedDataCollections
        );
    }
}
