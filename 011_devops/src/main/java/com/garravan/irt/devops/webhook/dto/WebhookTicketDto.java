/*
 * Ticket payload for webhooks that adds ticket details, an embedded landscape and its tracked
 * objects to the shared event fields. Callers build it with the builder, which sends the three
 * inherited values to the base constructor and assigns the rest here.
 */
package com.garravan.irt.devops.webhook.dto;

import com.garravan.irt.common.model.enumeration.WebhookEntityType;
import com.garravan.irt.common.model.enumeration.WebhookEventType;

import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

/**
 * The toString output includes the inherited event fields as well as this class's fields.
 */
@FieldDefaults(level = PRIVATE)
@ToString(callSuper = true)
@Getter
@Setter
public class WebhookTicketDto extends WebhookEntityDto {

    /**
     * The builder is on the constructor rather than the class so that it can also fill the
     * inherited eventType, eventTime and garravanEntityId fields.
     */
    @Builder
    public WebhookTicketDto(
        WebhookEventType eventType,
        Date eventTime,
        String garravanEntityId,
        String technicalTicketId,
        String name,
        String releaseName,
        String assignee,
        String externalTicketId,
        String externalTicketLink,
        String status,
        WebhookLandscapeDto landscape,
        List<String> tags,
        String description,
        Date creationDate,
        String createdBy,
        List<WebhookTrackedObjectDto> trackedObjects
    ) {
        // The shared fields must go through the base constructor, because the base class has no
        // no-arg constructor.
        super(eventType, eventTime, garravanEntityId);
        this.technicalTicketId = technicalTicketId;
        this.name = name;
        this.releaseName = releaseName;
        this.assignee = assignee;
        this.externalTicketId = externalTicketId;
        this.externalTicketLink = externalTicketLink;
        this.status = status;
        this.landscape = landscape;
        // The list reference is stored as passed, so later changes to the caller's list show up in
        // this DTO.
        this.tags = tags;
        this.description = description;
        this.creationDate = creationDate;
        this.createdBy = createdBy;
        this.trackedObjects = trackedObjects;
    }

    String technicalTicketId;
    String name;
    String releaseName;
    String assignee;
    String externalTicketId;
    String externalTicketLink;
    String status;
    WebhookLandscapeDto landscape;
    List<String> tags;
    String description;
    Date creationDate;
    String createdBy;
    List<WebhookTrackedObjectDto> trackedObjects;

    @Override
    public WebhookEntityType getEntityType() {
        // Fixed constant so consumers can tell ticket payloads apart from transport payloads.
        return WebhookEntityType.TICKET;
    }
}
