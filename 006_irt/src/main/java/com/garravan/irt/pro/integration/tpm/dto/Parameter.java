/*
 * Holds one key/value pair of strings, mapped to a Key element followed by a Value element. Field
 * access means the field annotations fix the XML names, and propOrder keeps Key before Value.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Parameter complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameter", propOrder = {
    "key",
    "value"
})
public class Parameter {

    // Keys are not checked for uniqueness here, so a list of Parameter objects can hold the same
    // key twice.
    @XmlElement(name = "Key")
    protected String key;
    @XmlElement(name = "Value")
    protected String value;

    /**
     * Gets the value of the key property.
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     */
    public void setKey(String value) {
        this.key = value;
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
        this.value = value;
    }

}
