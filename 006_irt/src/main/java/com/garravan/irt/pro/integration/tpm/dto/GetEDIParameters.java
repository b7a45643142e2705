/*
 * Request that wraps one EDIMessageContext, bound by field to a single EDIMessageContext element.
 * The caller builds the context, sets it here and then marshals the request.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetEDIParameters complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetEDIParameters", propOrder = {
    "ediMessageContext"
})
public class GetEDIParameters {

    // If this is never set, no EDIMessageContext element is written.
    @XmlElement(name = "EDIMessageContext")
    protected EDIMessageContext ediMessageContext;

    /**
     * Gets the value of the ediMessageContext property.
     */
    public EDIMessageContext getEDIMessageContext() {
        return ediMessageContext;
    }

    /**
     * Sets the value of the ediMessageContext property.
     */
    public void setEDIMessageContext(EDIMessageContext value) {
        this.ediMessageContext = value;
    }

}
