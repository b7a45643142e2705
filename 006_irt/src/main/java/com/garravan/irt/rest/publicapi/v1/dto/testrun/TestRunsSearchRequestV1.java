/*
 * Search filter for test runs, sent by public API clients. toTestRunSearchCriteria turns it into
 * the shared criteria object and adds the caller's organization id.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testrun;

import com.garravan.irt.common.dto.criteria.TestRunSearchCriteria;
import com.garravan.irt.common.model.enumeration.TestCaseType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@Schema(description = "If a field is null it will just not be added to the select request, " +
    "so all objects with any value of that field can be selected")
public class TestRunsSearchRequestV1 {

    private List<String> testCaseIds;
    private String testObjectId;
    private List<String> testingTemplateRunIds;
    private String status;
    private Date startDate;
    private Date endDate;
    /**
     * Typed as the enum, whereas status above is a plain String.
     */
    private TestCaseType testCaseType;
    private List<String> testRunIds;

    /**
     * Copies every field by position with no checks, so null filters stay null and the
     * organization id leads. Several parameters are lists of String, so reordering them would
     * compile but swap filters.
     */
    public TestRunSearchCriteria toTestRunSearchCriteria(String organizationId) {
        return new TestRunSearchCriteria(
            organizationId,
            testCaseIds,
            testObjectId,
            testingTemplateRunIds,
            status,
            startDate,
            endDate,
            testCaseType,
            testRunIds
        );
    }
}
