/*
 * Names one kind of message by standard, message type and version, all plain strings written in
 * that order. TPMPartner holds a list of these.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMMessage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMMessage", propOrder = {
    "standard",
    "messageType",
    "version"
})
public class TPMMessage {

    @XmlElement(name = "Standard")
    protected String standard;
    @XmlElement(name = "MessageType")
    protected String messageType;
    // Version is a string, so it is stored exactly as sent, with no parsing or range check.
    @XmlElement(name = "Version")
    protected String version;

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
        // The setters store values without checking them, and a null value removes that element
        // from the next marshalled output.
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
        this.version = value;
    }

}
