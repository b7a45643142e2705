package com.garravan.irt.common.model;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * This model is designed to store link between <b>Ticket</b> model and <b>TrackedObject</b>.
 */
@Data
@EqualsAndHashCode(of = {"ticketId", "trackedObjectId"})
@ToString(of = {"ticketId", "trackedObjectId"})
public class TicketToTrackedObjectLink extends AbstractEntity {

    // Equality and toString use only ticketId and trackedObjectId; groupId, attached and
    // attachedAt are ignored.
    private String ticketId;

    private String trackedObjectId;

    private String groupId;

    private boolean attached;

    private Date attachedAt;

    public TicketToTrackedObjectLink getSelf() {
        return this;
    }

}
