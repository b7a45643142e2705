/*
 * Holds the filters for finding test runs of one organization: test case, test object, template
 * run and run ids, a status string, a start and end date, and a test case type. It is built either
 * from the organization id plus setters or through the full constructor. The static copy method
 * carries every filter value over to a fresh instance.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestRunSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testCaseIds;
    private String testObjectId;
    private List<String> testingTemplateRunIds;
    private String status;
    /**
     * Dates are mutable java.util.Date objects. The copy method shares the same Date instances, so
     * calling setTime on one criteria's start date changes the other's as well.
     */
    private Date startDate;
    private Date endDate;

    private TestCaseType testCaseType;

    private List<String> testRunIds;

    public TestRunSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Arguments follow the field declaration order. The two Date parameters sit side by side, so
     * passing end before start still compiles.
     */
    public TestRunSearchCriteria(
        String organizationId, List<String> testCaseIds, String testObjectId,
        List<String> testingTemplateRunIds, String status, Date startDate, Date endDate, TestCaseType testCaseType,
        List<String> testRunIds
    ) {
        super(organizationId);
        this.testCaseIds = testCaseIds;
        this.testObjectId = testObjectId;
        this.testingTemplateRunIds = testingTemplateRunIds;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.testCaseType = testCaseType;
        this.testRunIds = testRunIds;
    }

    /**
     * Copies each filter by plain assignment, so the two instances share the lists and dates. Only
     * the organization id goes through the constructor. Any new field must also be added here, or
     * copies silently lose it.
     */
    public static TestRunSearchCriteria copyTestRunSearchCriteria(TestRunSearchCriteria oldTestRunSearchCriteria){
        TestRunSearchCriteria newTestRunSearchCriteria = new TestRunSearchCriteria(oldTestRunSearchCriteria.getOrganizationId());
        newTestRunSearchCriteria.setTestCaseIds(oldTestRunSearchCriteria.getTestCaseIds());
        newTestRunSearchCriteria.setTestObjectId(oldTestRunSearchCriteria.getTestObjectId());
        newTestRunSearchCriteria.setTestingTemplateRunIds(oldTestRunSearchCriteria.getTestingTemplateRunIds());
        newTestRunSearchCriteria.setStatus(oldTestRunSearchCriteria.getStatus());
        newTestRunSearchCriteria.setStartDate(oldTestRunSearchCriteria.getStartDate());
        newTestRunSearchCriteria.setEndDate(oldTestRunSearchCriteria.getEndDate());
        newTestRunSearchCriteria.setTestCaseType(oldTestRunSearchCriteria.getTestCaseType());
        newTestRunSearchCriteria.setTestRunIds(oldTestRunSearchCriteria.getTestRunIds());
        return newTestRunSearchCriteria;
    }
}
