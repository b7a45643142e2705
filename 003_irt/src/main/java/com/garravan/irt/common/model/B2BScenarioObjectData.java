/*
 * Flat holder for a B2B scenario's agreement, partner, adapter, message and integration-flow
 * identifiers, with Lombok accessors and toString. Four derived getters choose a message key and a
 * partner by direction. Inbound uses the sender message type and version with the initiator, and
 * outbound uses the receiver ones with the reactor. All four are marked JsonIgnore, so Jackson
 * does not write them as extra properties.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class B2BScenarioObjectData {

    private String agreementTemplateId;
    private String agreementTemplateName;
    private String agreementId;
    private String agreementName;
    private String b2bScenarioName;
    private String direction;
    private String initiator;
    private String reactor;
    private String senderAdapterType;
    private String senderDocumentStandard;
    private String senderMessageType;
    private String senderMessageVersion;
    private String initiatorSenderId;
    private String initiatorSenderQualifier;
    private String initiatorReceiverId;
    private String initiatorReceiverQualifier;
    private String reactorSenderId;
    private String reactorSenderQualifier;
    private String reactorReceiverId;
    private String reactorReceiverQualifier;
    private String receiverAdapterType;
    private String receiverDocumentStandard;
    private String receiverMessageType;
    private String receiverMessageVersion;
    private String mainIflowTechnicalName;
    private String preIflowTechnicalName;
    private String postIflowTechnicalName;
    /**
     * As a primitive, this defaults to false when never set.
     */
    private boolean activated;
    private String pdPartner;

    @JsonIgnore
    public String getMessageForInboundDirection() {
        // For example, type "ORDERS" with version "D96A" gives "ORDERS-D96A". A null part is
        // printed as the text "null".
        return String.format("%s-%s", senderMessageType, senderMessageVersion);
    }

    @JsonIgnore
    public String getPartnerForInboundDirection() {
        return initiator;
    }

    @JsonIgnore
    public String getMessageForOutboundDirection() {
        return String.format("%s-%s", receiverMessageType, receiverMessageVersion);
    }

    @JsonIgnore
    public String getPartnerForOutboundDirection() {
        return reactor;
    }
}
