/*
 * Transport payload for webhooks that adds transport status, import and approval data, an embedded
 * landscape and the related ticket payloads to the shared event fields. It is built through the
 * constructor-level builder and reports TRANSPORT as its entity type.
 */
package com.garravan.irt.devops.webhook.dto;

import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.enumeration.WebhookEntityType;
import com.garravan.irt.common.model.enumeration.WebhookEventType;
import com.garravan.irt.common.model.transport.TransportApprovalData;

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
public class WebhookTransportDto extends WebhookEntityDto {

    /**
     * The builder is on the constructor so it can also set the inherited eventType, eventTime and
     * garravanEntityId fields.
     */
    @Builder
    public WebhookTransportDto(
        WebhookEventType eventType,
        Date eventTime,
        String garravanEntityId,
        String technicalTransportId,
        WebhookLandscapeDto landscape,
        TransportStatus status,
        boolean active,
        Boolean valid,
        String importedBy,
        Date importDate,
        TransportApprovalData lastTransportApprovalData,
        List<WebhookTicketDto> webhookTicketDtoList
    ) {
        // The base class has no no-arg constructor, so the three shared fields must be passed up
        // here first.
        super(eventType, eventTime, garravanEntityId);
        this.technicalTransportId = technicalTransportId;
        this.landscape = landscape;
        this.status = status;
        this.active = active;
        this.valid = valid;
        this.importedBy = importedBy;
        this.importDate = importDate;
        this.lastTransportApprovalData = lastTransportApprovalData;
        this.webhookTicketDtoList = webhookTicketDtoList;
    }

    String technicalTransportId;
    WebhookLandscapeDto landscape;
    TransportStatus status;
    /**
     * Being primitive, this is false when the builder never sets it, whereas valid below stays
     * null when unset, which separates unknown from false.
     */
    boolean active;
    Boolean valid;
    String importedBy;
    Date importDate;
    TransportApprovalData lastTransportApprovalData;
    /**
     * Each entry is a full ticket payload, so a transport's webhook data carries its tickets'
     * landscapes and tracked objects as well.
     */
    List<WebhookTicketDto> webhookTicketDtoList;

    @Override
    public WebhookEntityType getEntityType() {
        // Fixed constant that marks this payload as a transport for consumers.
        return WebhookEntityType.TRANSPORT;
    }
}
