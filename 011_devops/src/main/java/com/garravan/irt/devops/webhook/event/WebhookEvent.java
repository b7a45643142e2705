/*
 * Abstract base for webhook events. It holds the event type, organization id and username passed
 * up by each subclass, plus a timestamp; Lombok generates the getters.
 */
package com.garravan.irt.devops.webhook.event;

import com.garravan.irt.common.model.enumeration.WebhookEventType;

import java.util.Date;

import lombok.Getter;

@Getter
public abstract class WebhookEvent {
    private final WebhookEventType webhookEventType;
    private final String organizationId;
    private final String username;

    public WebhookEvent(WebhookEventType webhookEventType, String organizationId, String username) {
        this.webhookEventType = webhookEventType;
        this.organizationId = organizationId;
        this.username = username;
    }

    /**
     * Runs once per instance during construction, so it records when the event object was created.
     */
    private final Date eventTime = new Date();

}
