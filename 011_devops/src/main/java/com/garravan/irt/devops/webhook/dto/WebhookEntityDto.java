/*
 * Abstract base for webhook payloads that holds the event type, event time and entity id shared by
 * every subclass, while each subclass reports its own entity kind.
 */
package com.garravan.irt.devops.webhook.dto;

import com.garravan.irt.common.model.enumeration.WebhookEntityType;
import com.garravan.irt.common.model.enumeration.WebhookEventType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

@FieldDefaults(level = PRIVATE)
@AllArgsConstructor
@Getter
@Setter
public abstract class WebhookEntityDto {

    WebhookEventType eventType;

    Date eventTime;

    String garravanEntityId;

    /**
     * The ticket subclass returns TICKET and the transport subclass returns TRANSPORT, each as a
     * fixed constant.
     */
    public abstract WebhookEntityType getEntityType();
}
