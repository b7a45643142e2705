/*
 * Holds one name/value pair of strings that JAXB maps to a FieldName element followed by a Value
 * element. Access is by field, so the field annotations decide the XML rather than the accessors,
 * and propOrder fixes the element order.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FpFieldValue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FpFieldValue", propOrder = {
    "fieldName",
    "value"
})
public class FpFieldValue {

    // Either string may be null. Nothing here checks, trims or validates it.
    @XmlElement(name = "FieldName")
    protected String fieldName;
    @XmlElement(name = "Value")
    protected String value;

    /**
     * Gets the value of the fieldName property.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets the value of the fieldName property.
     */
    public void setFieldName(String value) {
        this.fieldName = value;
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
