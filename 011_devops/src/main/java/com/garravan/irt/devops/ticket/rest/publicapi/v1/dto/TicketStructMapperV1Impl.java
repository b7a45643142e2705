/*
 * Converts between the internal ticket models and the public v1 DTOs by copying fields by hand.
 * ticketToTicketV1 builds the TicketV1 response from a Ticket, and ticketListToTicketV1List
 * applies it to each list element. createTicketRequestV1ToCreateTicketRequest turns an incoming
 * CreateTicketRequestV1 into the internal CreateTicketRequest. Each method returns null for null
 * input and none keeps state, so one instance can serve any number of calls.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import com.garravan.irt.common.dto.request.CreateTicketRequest;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.TicketType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TicketStructMapperV1Impl implements TicketStructMapperV1 {

    @Override
    public TicketV1 ticketToTicketV1(Ticket ticket) {
        if (ticket == null) {
            return null;
        } else {
            TicketV1 ticketV1 = new TicketV1();
            // The internal descriptionLog surfaces as description in the response.
            ticketV1.setDescription(ticket.getDescriptionLog());
            ticketV1.setId(ticket.getId());
            ticketV1.setTechnicalTicketId(ticket.getTechnicalTicketId());
            ticketV1.setName(ticket.getName());
            ticketV1.setExternalTicketId(ticket.getExternalTicketId());
            ticketV1.setExternalTicketLink(ticket.getExternalTicketLink());
            ticketV1.setTestingTemplateId(ticket.getTestingTemplateId());
            ticketV1.setReleaseId(ticket.getReleaseId());
            // Enums are exposed through name(), so the DTO carries the constant's name as a
            // string; a null enum leaves the DTO field null.
            if (ticket.getTicketType() != null) {
                ticketV1.setTicketType(ticket.getTicketType().name());
            }

            if (ticket.getStatus() != null) {
                ticketV1.setStatus(ticket.getStatus().name());
            }

            ticketV1.setAssigneeEmail(ticket.getAssigneeEmail());
            ticketV1.setCreationDate(ticket.getCreationDate());
            ticketV1.setCreatedBy(ticket.getCreatedBy());
            // Copying into a new LinkedHashSet keeps the source's iteration order, and later
            // changes to the DTO's set do not reach the ticket's own set. A null set leaves the
            // field null.
            Set<String> set = ticket.getTargetSystemsToApplyImport();
            if (set != null) {
                ticketV1.setTargetSystemsToApplyImport(new LinkedHashSet<>(set));
            }

            // The primitive flag is always copied, so it is never absent in the response.
            ticketV1.setReadyForImport(ticket.isReadyForImport());
            return ticketV1;
        }
    }

    @Override
    public List<TicketV1> ticketListToTicketV1List(List<Ticket> tickets) {
        if (tickets == null) {
            return null;
        } else {
            // Presized to the input. Null elements map to null entries instead of being skipped,
            // so the output's size and order match the input.
            List<TicketV1> list = new ArrayList<>(tickets.size());
            for (Ticket ticket : tickets) {
                list.add(this.ticketToTicketV1(ticket));
            }

            return list;
        }
    }

    @Override
    public CreateTicketRequest createTicketRequestV1ToCreateTicketRequest(CreateTicketRequestV1 createTicketRequestV1) {
        if (createTicketRequestV1 == null) {
            return null;
        } else {
            CreateTicketRequest createTicketRequest = new CreateTicketRequest();
            // Tracked object ids go into setCttProObjectIds as a new list; a null list leaves that
            // field unset.
            List<String> list = createTicketRequestV1.getTrackedObjectIds();
            if (list != null) {
                createTicketRequest.setCttProObjectIds(new ArrayList<>(list));
            }

            createTicketRequest.setDescriptionLog(createTicketRequestV1.getDescription());
            // The public landscapeId becomes the target landscape id.
            createTicketRequest.setTargetLandscapeId(createTicketRequestV1.getLandscapeId());
            createTicketRequest.setName(createTicketRequestV1.getName());
            createTicketRequest.setAssigneeEmail(createTicketRequestV1.getAssigneeEmail());
            createTicketRequest.setReleaseId(createTicketRequestV1.getReleaseId());
            createTicketRequest.setExternalTicketId(createTicketRequestV1.getExternalTicketId());
            createTicketRequest.setExternalTicketLink(createTicketRequestV1.getExternalTicketLink());
            // The type is always DEVELOPMENT, because the v1 request has no field for choosing
            // another.
            createTicketRequest.setTicketType(TicketType.DEVELOPMENT);
            return createTicketRequest;
        }
    }
}
