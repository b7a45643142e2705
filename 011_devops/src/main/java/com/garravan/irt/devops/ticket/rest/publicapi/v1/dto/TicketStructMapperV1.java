/*
 * Declares conversions from Ticket to the public API v1 ticket type, singly and as lists, plus the
 * v1 create-request mapping.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import com.garravan.irt.common.dto.request.CreateTicketRequest;
import com.garravan.irt.common.model.Ticket;

import java.util.List;

/**
 * Maps tickets to and from the public API v1 types.
 */
public interface TicketStructMapperV1 {

    /**
     * Interface fields are implicitly static and final, so every caller shares this one instance.
     */
    TicketStructMapperV1 INSTANCE = new TicketStructMapperV1Impl();

    TicketV1 ticketToTicketV1(Ticket ticket);

    List<TicketV1> ticketListToTicketV1List(List<Ticket> tickets);

    CreateTicketRequest createTicketRequestV1ToCreateTicketRequest(CreateTicketRequestV1 createTicketRequestV1);
}
