/*
 * Receives paging, sorting and test suite filter values from a JSON request body and turns them
 * into a TestSuiteFilter through its builder, with the organization id added by the caller of
 * toTestSuiteFilter.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TestSuiteFilter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestSuiteFilterRequest {

    private List<SortEntity> sortEntities;

    private int countOfObjectsOnPage;

    private int countOfSkippedObjects;

    @JsonProperty("TITLE")
    private String title;

    @JsonProperty("CREATED_BY")
    private String createdBy;

    @JsonProperty("TICKET_TITLE")
    private String ticketTitle;

    @JsonProperty("SCHEDULED")
    private Boolean scheduled;

    @JsonProperty("EMAIL_NOTIFICATION")
    private Boolean emailNotification;

    @JsonProperty("USE_DEFAULT_TEST_SYSTEMS")
    private Boolean useDefaultTestSystems;

    /**
     * Has no JsonProperty, so it binds under its own name, unlike the upper-case keys above it.
     */
    private Boolean onlyNonTicketRelatedTestingTemplates;

    /**
     * The builder starts from organizationId and receives each field by name, so call order does
     * not matter here; Boolean fields left out of the body reach it as null.
     */
    public TestSuiteFilter toTestSuiteFilter(String organizationId) {
        return new TestSuiteFilter.TestSuiteFilterBuilder(organizationId)
            .sortEntities(this.sortEntities)
            .countOfObjectsOnPage(this.countOfObjectsOnPage)
            .countOfSkippedObjects(this.countOfSkippedObjects)
            .title(this.title)
            .createdBy(this.createdBy)
            .ticketTitle(this.ticketTitle)
            .scheduled(this.scheduled)
            .emailNotification(this.emailNotification)
            .useDefaultTestSystems(this.useDefaultTestSystems)
            .onlyNonTicketRelatedTestingTemplates(this.onlyNonTicketRelatedTestingTemplates)
            .build();
    }

}
