/*
 * Wraps a list of FpFieldValue pairs, each written as its own repeated FieldValue element in list
 * order. Callers fill the object by adding to the list returned from the getter, because there is
 * no setter.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for FunctionaProfileFieldValues complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionaProfileFieldValues", propOrder = {
    "fieldValues"
})
public class FunctionaProfileFieldValues {

    // Stays null until the first read or until unmarshalling fills it, so code that uses the field
    // directly must allow for null.
    @XmlElement(name = "FieldValue")
    protected List<FpFieldValue> fieldValues;

    /**
     * Gets the value of the fieldValues property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<FpFieldValue> getFieldValues() {
        if (fieldValues == null) {
            fieldValues = new ArrayList<FpFieldValue>();
        }
        return this.fieldValues;
    }

}
