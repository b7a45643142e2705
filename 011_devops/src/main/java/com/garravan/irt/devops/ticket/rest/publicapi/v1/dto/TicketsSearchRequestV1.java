/*
 * Holds the filter fields of a v1 public API ticket search and turns them into the shared
 * TicketSearchCriteria. The lists narrow the search by id, status, external reference or tag. The
 * four booleans are copied through unchanged, and the organization id comes from the caller rather
 * than the request.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.model.enumeration.TicketStatus;
import com.garravan.irt.common.util.IrtUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Schema(description = "Tickets search request")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
public class TicketsSearchRequestV1 {

    /**
     * The schema default only documents an empty list. A list left out of the request stays null
     * in Java.
     */
    @Schema(defaultValue = "[]")
    List<String> technicalTicketIds;
    @Schema(defaultValue = "[]")
    List<String> ticketIds;
    @Schema(defaultValue = "[]")
    List<String> testingTemplateIds;
    @Schema(defaultValue = "[]")
    List<String> releaseIds;
    @Schema(defaultValue = "[]")
    List<String> landscapeIds;
    @Schema(defaultValue = "[]")
    List<TicketStatus> ticketStatuses;
    /**
     * Primitive booleans start as false, matching the documented default, so an omitted flag can
     * never be null.
     */
    @Schema(defaultValue = "false")
    boolean initReleases;
    @Schema(defaultValue = "false")
    boolean initLastTestingTemplateRun;
    @Schema(defaultValue = "[]")
    List<String> externalTicketIds;
    @Schema(defaultValue = "[]")
    List<String> externalTicketLinks;
    @Schema(defaultValue = "false")
    boolean initActiveTransportsInfo;
    @Schema(defaultValue = "false")
    boolean initTags;
    @Schema(defaultValue = "[]")
    List<String> tagIds;

    public TicketSearchCriteria toTicketSearchCriteria(String organizationId) {
        // Arguments are positional, so they must follow the TicketSearchCriteria constructor's
        // order rather than the field order here; externalTicketIds and externalTicketLinks come
        // before ticketIds. Each list passes through IrtUtils.nullIfEmpty, while the flags pass as
        // they are.
        return new TicketSearchCriteria(
            organizationId,
            IrtUtils.nullIfEmpty(technicalTicketIds),
            IrtUtils.nullIfEmpty(externalTicketIds),
            IrtUtils.nullIfEmpty(externalTicketLinks),
            IrtUtils.nullIfEmpty(ticketIds),
            IrtUtils.nullIfEmpty(testingTemplateIds),
            IrtUtils.nullIfEmpty(releaseIds),
            IrtUtils.nullIfEmpty(landscapeIds),
            IrtUtils.nullIfEmpty(ticketStatuses),
            initReleases,
            initLastTestingTemplateRun,
            initActiveTransportsInfo,
            initTags,
            IrtUtils.nullIfEmpty(tagIds)
        );
    }

}
