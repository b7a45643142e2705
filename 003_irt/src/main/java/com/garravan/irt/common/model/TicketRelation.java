/*
 * Links two tickets by ID with a relation type, with each ticket optionally attached as an object;
 * the Ticket relation helpers read those objects.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.TicketRelationType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TicketRelation extends AbstractEntity {

    private String firstTicketId;

    private String secondTicketId;

    private TicketRelationType relationType;

    @ToString.Exclude
    private Ticket firstTicket;

    @ToString.Exclude
    private Ticket secondTicket;

}
