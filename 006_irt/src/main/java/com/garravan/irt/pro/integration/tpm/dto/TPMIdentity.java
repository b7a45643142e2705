/*
 * Holds one partner identity as three strings, written as the Scheme, Agency and Value elements in
 * that order. TPMPartner keeps a list of these.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMIdentity complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMIdentity", propOrder = {
    "scheme",
    "agency",
    "value"
})
public class TPMIdentity {

    @XmlElement(name = "Scheme")
    protected String scheme;
    @XmlElement(name = "Agency")
    protected String agency;
    // A null value leaves the Value element out on output, so an identity can marshal with only a
    // scheme and an agency.
    @XmlElement(name = "Value")
    protected String value;

    /**
     * Gets the value of the scheme property.
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * Sets the value of the scheme property.
     */
    public void setScheme(String value) {
        this.scheme = value;
    }

    /**
     * Gets the value of the agency property.
     */
    public String getAgency() {
        return agency;
    }

    /**
     * Sets the value of the agency property.
     */
    public void setAgency(String value) {
        this.agency = value;
    }

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        // The parameter shares the field's name, so this.value is needed here. Without it, the
        // assignment would only rewrite the parameter.
        this.value = value;
    }

}
