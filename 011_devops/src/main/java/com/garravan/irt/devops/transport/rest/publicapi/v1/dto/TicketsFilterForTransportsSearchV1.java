/*
 * Ticket filter from the public API that is turned into a TicketSearchCriteria scoped to one
 * organization; its lists select the tickets whose transports are then searched.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.model.enumeration.TicketStatus;
import com.garravan.irt.common.util.IrtUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TicketsFilterForTransportsSearchV1 {

    /**
     * The schema default of [] only documents the API; a field left out of the request stays null
     * in Java, here and in every list below.
     */
    @Schema(
        defaultValue = "[]"
    )
    private List<String> technicalTicketIds;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> ticketIds;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> testingTemplateIds;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> releaseIds;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> landscapeIds;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> externalTicketIds;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> externalTicketLinks;

    @Schema(
        defaultValue = "[]"
    )
    private List<TicketStatus> ticketStatuses;

    @Schema(
        defaultValue = "[]"
    )
    private List<String> tagIds;

    /**
     * Builds the criteria positionally, so argument order must follow the TicketSearchCriteria
     * constructor rather than field order: external ticket ids and links come before ticket ids.
     * Each list goes through IrtUtils.nullIfEmpty first, and the four false literals fill the flag
     * slots between ticket statuses and tag ids.
     */
    public TicketSearchCriteria toTicketSearchCriteria(String organizationId) {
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
            false,
            false,
            false,
            false,
            IrtUtils.nullIfEmpty(tagIds)
        );
    }
}
