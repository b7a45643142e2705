/*
 * Holds the criteria for listing test runs of one organization: text criteria, a test case type, a
 * date range and a list of test case ids. Paging and sorting stay with AbstractFilter. A single
 * guarded wrapParams call turns the type string into a TestCaseType list and rewrites the eight
 * text criteria with the inherited helper. Dates and ids are used as given.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString(callSuper = true)
@Getter
@Setter
public class TestRunFilter extends AbstractFilter {

    /**
     * Eleven columns in a fixed order, shared by all instances through the getter.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "AGENT_SYSTEM_ID",
        "TEST_SYSTEM_ID",
        "AGENT_OBJECT_TITLE",
        "TEST_OBJECT_TITLE",
        "STATUS",
        "MESSAGE",
        "PARTNER",
        "RUN_BY",
        "TEST_CASE_TYPE",
        "START_DATE",
        "END_DATE"
    );

    private String agentSystemId;
    private String testSystemId;
    private String agentObjectTitle;
    private String testObjectTitle;
    /**
     * status is a text criterion that wrapParams rewrites; it is never converted to an enum.
     */
    private String status;
    private String message;
    private String partner;
    private String runBy;
    private String testCaseTypeString;
    /**
     * wrapParams does not touch startDate and endDate, and the constructor does not compare them.
     */
    private Date startDate;
    private Date endDate;
    private List<String> testCaseIds;

    // derived in wrapParams
    private List<TestCaseType> testCaseTypes;

    public TestRunFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * testCaseTypes is not a parameter here. Only wrapParams or its setter ever fills it.
     */
    public TestRunFilter(String organizationId,
                         List<SortEntity> sortEntities,
                         int countOfObjectsOnPage,
                         int countOfSkippedObjects,
                         String agentSystemId,
                         String testSystemId,
                         String agentObjectTitle,
                         String testObjectTitle,
                         String status,
                         String message,
                         String partner,
                         String runBy,
                         String testCaseTypeString,
                         Date startDate,
                         Date endDate,
                         List<String> testCaseIds) {
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.agentSystemId = agentSystemId;
        this.testSystemId = testSystemId;
        this.agentObjectTitle = agentObjectTitle;
        this.testObjectTitle = testObjectTitle;
        this.status = status;
        this.message = message;
        this.partner = partner;
        this.runBy = runBy;
        this.testCaseTypeString = testCaseTypeString;
        this.startDate = startDate;
        this.endDate = endDate;
        this.testCaseIds = testCaseIds;
    }

    public void wrapParams() {
        // The text fields were overwritten on the first pass, so a repeat call returns at once.
        if (areParametersWrapped) {
            return;
        }
        // The string is passed untrimmed. A null or blank value leaves testCaseTypes as its setter
        // left it, or null.
        if (StringUtils.isNotBlank(testCaseTypeString)) {
            this.testCaseTypes = convertFromPartOfName(TestCaseType.values(), testCaseTypeString);
        }
        // Each string criterion is replaced by the helper's result, so from here on the getters
        // return processed values.
        this.agentSystemId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.agentSystemId);
        this.testSystemId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.testSystemId);
        this.agentObjectTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.agentObjectTitle);
        this.testObjectTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.testObjectTitle);
        this.status = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.status);
        this.message = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.message);
        this.partner = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.partner);
        this.runBy = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.runBy);
        // Set only after every step above has finished.
        areParametersWrapped = true;
    }

    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
