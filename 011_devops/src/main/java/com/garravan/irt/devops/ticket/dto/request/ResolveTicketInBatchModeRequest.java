/*
 * Request holding a list of items, each pairing a ticket id with a ticket transition.
 */
package com.garravan.irt.devops.ticket.dto.request;

import com.garravan.irt.devops.ticket.dto.TicketTransition;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class ResolveTicketInBatchModeRequest {

    @Getter
    private List<Item> items;

    /**
     * Only getters are generated, and no code in the class sets these fields.
     */
    @Getter
    @ToString
    public static class Item {

        private String ticketId;

        private TicketTransition ticketTransition;
    }

}
