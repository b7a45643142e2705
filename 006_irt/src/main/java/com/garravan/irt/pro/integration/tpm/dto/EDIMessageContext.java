/*
 * JAXB type describing an EDI message by standard, message type, version and the two party
 * identities, all optional strings written in the propOrder sequence. Field access means the field
 * annotations, not the accessors, decide the XML, and the accessors store and return values
 * unchanged.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EDIMessageContext complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EDIMessageContext", propOrder = {
    "standard",
    "messageType",
    "version",
    "senderIdentity",
    "receiverIdentity"
})
public class EDIMessageContext {

    // Every element is optional, so each field is null when its element is absent.
    @XmlElement(name = "Standard")
    protected String standard;
    @XmlElement(name = "MessageType")
    protected String messageType;
    @XmlElement(name = "Version")
    protected String version;
    // Identities are opaque strings, and nothing here checks their format or that sender and
    // receiver differ.
    @XmlElement(name = "SenderIdentity")
    protected String senderIdentity;
    @XmlElement(name = "ReceiverIdentity")
    protected String receiverIdentity;

    /**
     * Gets the value of the standard property.
     */
    public String getStandard() {
        return standard;
    }

    /**
     * Sets the value of the standard property.
     */
    public void setStandard(String value) {
        // No validation or trimming is done. A null value clears the field, and the element is
        // then left out when marshalled.
        this.standard = value;
    }

    /**
     * Gets the value of the messageType property.
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Sets the value of the messageType property.
     */
    public void setMessageType(String value) {
        this.messageType = value;
    }

    /**
     * Gets the value of the version property.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     */
    public void setVersion(String value) {
        // Version is text, so "3" and "03" count as different values.
        this.version = value;
    }

    /**
     * Gets the value of the senderIdentity property.
     */
    public String getSenderIdentity() {
        return senderIdentity;
    }

    /**
     * Sets the value of the senderIdentity property.
     */
    public void setSenderIdentity(String value) {
        this.senderIdentity = value;
    }

    /**
     * Gets the value of the receiverIdentity property.
     */
    public String getReceiverIdentity() {
        return receiverIdentity;
    }

    /**
     * Sets the value of the receiverIdentity property.
     */
    public void setReceiverIdentity(String value) {
        this.receiverIdentity = value;
    }

}
