/*
 * Search filters for testing templates in the v1 public API. toTestingTemplateSearchCriteria adds
 * an organization id taken from the caller, not from the body, and passes all fields to the
 * internal criteria.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testingtemplate;

import com.garravan.irt.common.dto.criteria.TestingTemplateSearchCriteria;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Schema(description = "If a field is null it will just not be added to the select request, " +
    "so all objects with any value of that field can be selected")
public class TestingTemplatesSearchRequestV1 {

    private String title;

    /**
     * The Boolean wrapper lets this stay null, which is distinct from false.
     */
    private Boolean scheduled;

    private List<String> testingTemplateIds;

    @Schema(hidden = true)
    private List<String> testCaseIdsFilter;

    /**
     * Both flags default to false when the body does not set them.
     */
    @Schema(hidden = true)
    private boolean ignoreTestCases = false;

    @Schema(hidden = true)
    private boolean onlyNonTicketRelatedTestingTemplates = false;

    /**
     * Arguments are positional, so their order must match the TestingTemplateSearchCriteria
     * constructor.
     */
    public TestingTemplateSearchCriteria toTestingTemplateSearchCriteria(String organizationId) {
        return new TestingTemplateSearchCriteria(
            organizationId,
            title,
            scheduled,
            testingTemplateIds,
            testCaseIdsFilter,
            ignoreTestCases,
            onlyNonTicketRelatedTestingTemplates
        );
    }
}
