/*
 * Webhook event for a ticket, adding a landscape id and a ticket id to the base fields.
 */
package com.garravan.irt.devops.webhook.event;

import com.garravan.irt.common.model.enumeration.WebhookEventType;

import lombok.Getter;
import lombok.ToString;

/**
 * The generated toString lists only landscapeId and ticketId, because callSuper is not set, so the
 * inherited fields are left out.
 */
@Getter
@ToString
public class WebhookTicketEvent extends WebhookEvent {

    private final String landscapeId;
    private final String ticketId;

    public WebhookTicketEvent(WebhookEventType webhookEventType, String organizationId, String username, String landscapeId, String ticketId) {
        super(webhookEventType, organizationId, username);
        this.landscapeId = landscapeId;
        this.ticketId = ticketId;
    }

}
