/*
 * One entry in a batch-resolution listing. It holds a ticket's short info, its transports, a
 * suggested transition and whether the ticket can be resolved.
 */
package com.garravan.irt.devops.ticket.dto.response;

import com.garravan.irt.common.model.TicketShortInfo;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.ticket.dto.TicketTransition;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The all-args constructor takes the fields in declaration order: ticket, transports, suggested
 * transition, canBeResolved.
 */
@AllArgsConstructor
@ToString
public class TicketDtoForBatchResolution {

    @Getter @Setter
    private TicketShortInfo ticket;

    @Getter @Setter
    private List<Transport> transports;

    @Getter @Setter
    private TicketTransition suggestedTicketTransition;

    @Getter @Setter
    private boolean canBeResolved;
}
