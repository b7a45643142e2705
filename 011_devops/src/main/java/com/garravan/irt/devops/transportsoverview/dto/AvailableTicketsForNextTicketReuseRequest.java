/*
 * Carries the landscape, current ticket and current transport identifiers for asking which tickets
 * can be reused next.
 */
package com.garravan.irt.devops.transportsoverview.dto;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
public class AvailableTicketsForNextTicketReuseRequest {
    private String landscapeId;
    private String currentTicketId;
    private String currentTransportId;
}
