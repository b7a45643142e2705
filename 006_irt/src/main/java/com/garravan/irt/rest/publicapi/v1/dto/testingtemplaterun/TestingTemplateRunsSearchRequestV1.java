/*
 * Search filter for testing template runs, sent by public API clients.
 * toTestingTemplateRunSearchCriteria turns it into the shared criteria object and adds the
 * caller's organization id.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testingtemplaterun;

import com.garravan.irt.common.dto.criteria.TestingTemplateRunSearchCriteria;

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
public class TestingTemplateRunsSearchRequestV1 {

    private List<String> testingTemplateIds;
    /**
     * Kept as a plain String rather than the enum, and passed on as given.
     */
    private String resultStatus;
    private Boolean shouldBeSentByEmail;
    private Boolean sentByEmail;
    private Date startDate;
    private Date endDate;
    private List<String> testingTemplateRunIds;

    /**
     * Passes each field through unchanged, so null filters stay null and the Boolean wrappers keep
     * their three states. Several parameters share a type, so reordering arguments would compile
     * but swap filters.
     */
    public TestingTemplateRunSearchCriteria toTestingTemplateRunSearchCriteria(String organizationId) {
        return new TestingTemplateRunSearchCriteria(
            organizationId,
            testingTemplateIds,
            resultStatus,
            shouldBeSentByEmail,
            sentByEmail,
            startDate,
            endDate,
            testingTemplateRunIds
        );
    }
}
