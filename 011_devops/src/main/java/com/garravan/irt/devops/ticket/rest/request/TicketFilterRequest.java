/*
 * Binds the filter, sort and paging fields of a ticket list request and copies them into a
 * TicketFilter for the organization the caller supplies. No checks or defaults are applied beyond
 * the false flags, so null strings and lists reach the builder as they are.
 */
package com.garravan.irt.devops.ticket.rest.request;

import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TicketFilter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TicketFilterRequest {

    private List<SortEntity> sortEntities;

    /**
     * Page size and offset are primitives, so an omitted value is 0 and is passed to the builder
     * unchanged.
     */
    private int countOfObjectsOnPage;

    private int countOfSkippedObjects;

    private String technicalTicketId;

    private String title;

    private String releaseTitle;

    private String releaseId;

    private String type;

    private String mainLandscapeName;

    private String status;

    private String lastTestingResult;

    private String externalTicketId;

    private String externalTicketLink;

    private List<String> selectedTagIds;

    /**
     * Lombok drops the is prefix for boolean fields, so the accessors are isInitTags() and
     * setInitTags(), not setIsInitTags().
     */
    private boolean isInitTags = false;

    private boolean isInitReleases = false;

    private boolean isInitLastTestingTemplateRun = false;

    private boolean isInitActiveTransportsInfo = false;

    public TicketFilter toTicketFilter(String organizationId) {
        // organizationId is the only value not taken from this request and starts the builder.
        // Each field then maps to the builder method of the same name.
        return TicketFilter
            .builder(organizationId)
            .sortEntities(sortEntities)
            .countOfObjectsOnPage(countOfObjectsOnPage)
            .countOfSkippedObjects(countOfSkippedObjects)
            .technicalTicketId(technicalTicketId)
            .title(title)
            .releaseTitle(releaseTitle)
            .releaseId(releaseId)
            .type(type)
            .mainLandscapeName(mainLandscapeName)
            .status(status)
            .lastTestingResult(lastTestingResult)
            .externalTicketId(externalTicketId)
            .externalTicketLink(externalTicketLink)
            .selectedTagIds(selectedTagIds)
            .isInitTags(isInitTags)
            .isInitReleases(isInitReleases)
            .isInitLastTestingTemplateRun(isInitLastTestingTemplateRun)
            .isInitActiveTransportsInfo(isInitActiveTransportsInfo)
            .build();
    }
}
