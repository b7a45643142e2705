/*
 * Returns the tickets available for reuse, plus a flag telling whether attaching a transport to an
 * existing ticket is enabled.
 */
package com.garravan.irt.devops.transportsoverview.dto;

import com.garravan.irt.common.model.Ticket;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class AvailableTicketsForNextTicketReuseResponse {
    private List<Ticket> availableTicketsForReuse;
    private boolean attachTransportToExistingTicketEnabled;
}
