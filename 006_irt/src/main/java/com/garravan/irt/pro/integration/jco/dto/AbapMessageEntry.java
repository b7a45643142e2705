/*
 * Maps one record of a message list, received as JSON, onto string fields. Jackson binds each
 * uppercase JSON key to a field through @JsonProperty, and Lombok generates the accessors and
 * toString. Every value stays a string, including the counts and the execution timestamp, so no
 * numeric or date parsing happens in this class.
 */
package com.garravan.irt.pro.integration.jco.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AbapMessageEntry {
    /**
     * The anonymous subclass keeps the full generic type List<AbapMessageEntry>, which a class
     * literal would lose to erasure, so a whole JSON array can be read into typed entries in one
     * call.
     */
    public static final transient TypeReference<List<AbapMessageEntry>> LIST_TYPE_REFERENCE =
            new TypeReference<List<AbapMessageEntry>>() {
            };

    @JsonProperty("MSGGUID")
    private String messageId;

    @JsonProperty("PARENTMSG")
    private String parentId;

    @JsonProperty("PID")
    private String pid;

    @JsonProperty("EXETIMEST")
    private String executionTime;

    @JsonProperty("MSGSTATE")
    private String messageState;

    @JsonProperty("QOSMODE")
    private String processingType;

    @JsonProperty("OB_PARTY")
    private String senderParty;

    @JsonProperty("OB_SYSTEM")
    private String senderService;

    @JsonProperty("OB_NAME")
    private String outboundInterfaceName;

    @JsonProperty("OB_NS")
    private String outboundInterfaceNamespace;

    @JsonProperty("IB_NAME")
    private String inboundInterfaceName;

    @JsonProperty("IB_NS")
    private String inboundInterfaceNamespace;

    @JsonProperty("IB_PARTY")
    private String receiverParty;

    @JsonProperty("IB_SYSTEM")
    private String receiverService;

    /**
     * Arrives as a string, so a caller must parse it before comparing or summing.
     */
    @JsonProperty("CHILDCOUNT")
    private String childCount; // children

    @JsonProperty("VERS")
    private String versionsCount; // versions
}
