/*
 * Holds the criteria for listing test cases of one organization, plus id lists and two boolean
 * options. wrapParams runs once, guarded by the parent's areParametersWrapped flag. It turns the
 * agent object type and test case type strings into enum lists and rewrites each free-text
 * criterion with the inherited helper. The id lists, the confidential-data flag and the two
 * options pass through unchanged.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString(callSuper = true)
@Getter
@Setter
public class TestCaseFilter extends AbstractFilter {

    /**
     * Twelve columns in a fixed order. The fixed-size list is shared by all instances through the
     * getter.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "AGENT_SYSTEM_ID",
        "AGENT_OBJECT_TYPE",
        "AGENT_OBJECT_TITLE",
        "TITLE",
        "MESSAGE",
        "PARTNER",
        "LANDSCAPE_NAME",
        "TEST_OBJECT",
        "TEST_SUITE",
        "LAST_TEST_RUN_STATUS",
        "TEST_CASE_TYPE",
        "CREATED_BY"
    );

    private String agentSystemId;
    /**
     * agentObjectTypeStr and testCaseTypeStr only feed the derived lists below and keep their raw
     * text. wrapParams overwrites the other string criteria.
     */
    private String agentObjectTypeStr;
    private String agentObjectTitle;
    private String title;
    private String message;
    private String partner;
    private String landscapeName;
    private String testObjectTitle;
    private String testSuiteTitle;
    /**
     * Although its name mentions a status, lastTestRunStatusStr is handled as free text by the
     * helper and is never turned into an enum list.
     */
    private String lastTestRunStatusStr;
    private String testCaseTypeStr;
    private String createdBy;
    /**
     * These id lists are exact criteria that wrapParams never touches.
     */
    private List<String> agentObjectIds;
    private List<String> testObjectIds;
    private List<String> testSuiteIds;
    private Boolean hasConfidentialData;
    /**
     * The one-argument constructor leaves these primitive flags false and hasConfidentialData
     * null.
     */
    private boolean initFullAgentObject;
    private boolean initTrimmedDataCollections;

    // derived in wrapParams
    private List<IntegrationObjectType> agentObjectTypes;
    private List<TestCaseType> testCaseTypes;

    public TestCaseFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * Stores its arguments exactly as given; no conversion happens before wrapParams.
     */
    public TestCaseFilter(String organizationId,
                          List<SortEntity> sortEntities,
                          int countOfObjectsOnPage,
                          int countOfSkippedObjects,
                          String agentSystemId,
                          String agentObjectTypeStr,
                          String agentObjectTitle,
                          String title,
                          String message,
                          String partner,
                          String landscapeName,
                          String testObjectTitle,
                          String testSuiteTitle,
                          String lastTestRunStatusStr,
                          String testCaseTypeStr,
                          String createdBy,
                          List<String> agentObjectIds,
                          List<String> testObjectIds,
                          List<String> testSuiteIds,
                          Boolean hasConfidentialData,
                          boolean initFullAgentObject,
                          boolean initTrimmedDataCollections) {
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.agentSystemId = agentSystemId;
        this.agentObjectTypeStr = agentObjectTypeStr;
        this.agentObjectTitle = agentObjectTitle;
        this.title = title;
        this.message = message;
        this.partner = partner;
        this.landscapeName = landscapeName;
        this.testObjectTitle = testObjectTitle;
        this.testSuiteTitle = testSuiteTitle;
        this.lastTestRunStatusStr = lastTestRunStatusStr;
        this.testCaseTypeStr = testCaseTypeStr;
        this.createdBy = createdBy;
        this.agentObjectIds = agentObjectIds;
        this.testObjectIds = testObjectIds;
        this.testSuiteIds = testSuiteIds;
        this.hasConfidentialData = hasConfidentialData;
        this.initFullAgentObject = initFullAgentObject;
        this.initTrimmedDataCollections = initTrimmedDataCollections;
    }

    public void wrapParams() {
        // After the first pass the text fields already hold the helper's output, so a repeat call
        // returns here.
        if (areParametersWrapped) {
            return;
        }
        // The agent object type string is trimmed before conversion, but testCaseTypeStr is not.
        // So " a " reaches convertFromPartOfName with its spaces.
        if (StringUtils.isNotBlank(agentObjectTypeStr)) {
            this.agentObjectTypes = IntegrationObjectType.convertFromPartOfShortTitle(agentObjectTypeStr.trim());
        }
        if (StringUtils.isNotBlank(testCaseTypeStr)) {
            this.testCaseTypes = convertFromPartOfName(TestCaseType.values(), testCaseTypeStr);
        }
        // Every text criterion is replaced by the helper's result, including null or empty ones.
        this.agentSystemId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.agentSystemId);
        this.agentObjectTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.agentObjectTitle);
        this.title = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.title);
        this.message = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.message);
        this.partner = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.partner);
        this.landscapeName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.landscapeName);
        this.testObjectTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.testObjectTitle);
        this.testSuiteTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.testSuiteTitle);
        this.lastTestRunStatusStr = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.lastTestRunStatusStr);
        this.createdBy = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.createdBy);
        // Set last, so a conversion that throws above leaves the filter unwrapped and the next
        // call starts over.
        areParametersWrapped = true;
    }

    /**
     * Returns the shared fixed-size list itself, not a copy.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
