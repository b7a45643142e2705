/*
 * Summary of a ticket built from its ID, name, type, status and technical ID.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.TicketStatus;
import com.garravan.irt.common.model.enumeration.TicketType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class TicketShortInfo extends GeneralShortInfo {

    private TicketType ticketType;

    private TicketStatus status;

    private String technicalTicketId;

    /**
     * Copies the values at construction time, so later changes to the ticket are not reflected
     * here.
     */
    public TicketShortInfo(Ticket ticket) {
        super(ticket.getId(), ticket.getName());
        this.ticketType = ticket.getTicketType();
        this.status = ticket.getStatus();
        this.technicalTicketId = ticket.getTechnicalTicketId();
    }
}
