/*
 * Describes a functional profile as a name, a description and a FieldValues element whose
 * structure comes from FunctionaProfileFieldValues. JAXB binds the three fields directly and
 * writes them in that order. Each field stays null when its element is absent.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMFunctionalProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMFunctionalProfile", propOrder = {
    "name",
    "description",
    "fieldValues"
})
public class TPMFunctionalProfile {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    // Holds a single FunctionaProfileFieldValues object rather than a list, so the profile has at
    // most one FieldValues element, and replacing it goes through setFieldValues.
    @XmlElement(name = "FieldValues")
    protected FunctionaProfileFieldValues fieldValues;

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
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the fieldValues property.
     */
    public FunctionaProfileFieldValues getFieldValues() {
        return fieldValues;
    }

    /**
     * Sets the value of the fieldValues property.
     */
    public void setFieldValues(FunctionaProfileFieldValues value) {
        // Keeps the object passed in, so later changes to it through another reference affect this
        // profile.
        this.fieldValues = value;
    }

}
