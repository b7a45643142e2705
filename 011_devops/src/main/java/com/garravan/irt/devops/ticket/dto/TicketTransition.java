/*
 * Holds a pair of ticket statuses, from and to. Lombok generates equals and hashCode over both
 * fields, so equal transitions match in sets and as map keys.
 */
package com.garravan.irt.devops.ticket.dto;

import com.garravan.irt.common.model.enumeration.TicketStatus;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A change of a ticket's status, e.g. suggested when tickets are resolved in batch mode.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class TicketTransition {

    private TicketStatus fromStatus;
    private TicketStatus toStatus;
}
