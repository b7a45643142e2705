/*
 * Request body for searching transports together with the current user's available actions,
 * optionally narrowed by a ticket filter.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SearchTransportsWithAvailableCurrentUserActionsRequestV1 {

    @Schema(
        description = "Filter for tickets that will be applied first to resolve transport ids. Skip it if you want to search across all tickets"
    )
    private TicketsFilterForTransportsSearchV1 ticketsFilter;

    /**
     * Stays false when the field is absent from the request.
     */
    private boolean initTransportItems = false;
}
