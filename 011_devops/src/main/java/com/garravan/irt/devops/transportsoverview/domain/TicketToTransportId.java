/*
 * Pairs a transport id with a ticket id as a value key. Equality and hash code cover both fields,
 * so it can serve as a key in maps and sets.
 */
package com.garravan.irt.devops.transportsoverview.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TicketToTransportId {

    private String transportId;

    private String ticketId;

}
