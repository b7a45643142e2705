/*
 * Asks for the transports overview of one ticket, optionally also looking up by transported object
 * version.
 */
package com.garravan.irt.devops.transportsoverview.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportsOverviewRequest {
    private String ticketId;
    private boolean includeLookupByTransportedObjectVersion;
}
