/*
 * Holds one partner contact as name, email and phone strings, written in that order. TPMPartner
 * keeps a list of these.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMPartnerContact complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMPartnerContact", propOrder = {
    "name",
    "email",
    "phone"
})
public class TPMPartnerContact {

    @XmlElement(name = "Name")
    protected String name;
    // Email and phone are free text. Nothing here checks their format, so any string, whether
    // empty or null, is stored and marshalled as given.
    @XmlElement(name = "Email")
    protected String email;
    @XmlElement(name = "Phone")
    protected String phone;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the email property.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the phone property.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets the value of the phone property.
     */
    public void setPhone(String value) {
        // Stores the value as is, and a null phone drops the Phone element from the next
        // marshalled output.
        this.phone = value;
    }

}
