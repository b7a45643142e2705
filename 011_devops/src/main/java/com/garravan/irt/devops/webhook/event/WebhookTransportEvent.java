/*
 * Webhook event for a transport, adding a transport id to the base fields.
 */
package com.garravan.irt.devops.webhook.event;

import com.garravan.irt.common.model.enumeration.WebhookEventType;

import lombok.Getter;
import lombok.ToString;

/**
 * The generated toString shows only transportId, because callSuper is off, so the base fields and
 * event time are omitted.
 */
@Getter
@ToString
public class WebhookTransportEvent extends WebhookEvent {

    private final String transportId;

    public WebhookTransportEvent(WebhookEventType webhookEventType, String organizationId, String username, String transportId) {
        super(webhookEventType, organizationId, username);
        this.transportId = transportId;
    }

}
