/*
 * Carries the fault data of a partner operation as an XML complex type: a message string and a
 * list of suppressed throwables. JAXB binds by field access, so it reads and writes the fields
 * directly, and the accessors serve only Java callers. The two properties are written in the order
 * message, then suppressed.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for PartnerException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartnerException", propOrder = {
    "message",
    "suppressed"
})
public class PartnerException {

    // Has no @XmlElement, so it binds to an element whose name defaults to the field name,
    // message. It stays null when that element is absent.
    protected String message;
    // Stays null until first read or until unmarshalling fills it. Code that reads the field
    // directly must allow for null.
    protected List<java.lang.Throwable> suppressed;

    /**
     * Gets the value of the message property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMessage() {
        // Returns null when no message was set or unmarshalled.
        return message;
    }

    /**
     * Sets the value of the message property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMessage(String value) {
        // Stores the reference as given. With null, the element is left out when the object is
        // marshalled.
        this.message = value;
    }

    /**
     * Gets the value of the suppressed property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the suppressed property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSuppressed().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link java.lang.Throwable }
     *
     * @return The value of the suppressed property.
     */
    public List<java.lang.Throwable> getSuppressed() {
        // Created on first call, so this getter never returns null. Items added to the returned
        // list stay in the object, which is why no setter exists.
        if (suppressed == null) {
            suppressed = new ArrayList<java.lang.Throwable>();
        }
        return this.suppressed;
    }

}
