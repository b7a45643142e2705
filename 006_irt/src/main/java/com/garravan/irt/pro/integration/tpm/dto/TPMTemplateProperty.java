/*
 * Describes one template setting: a name, how it is displayed, a value, a code list name and a
 * mandatory flag, written in that order. JAXB binds the fields directly, and the string and enum
 * fields stay null when their element is absent.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMTemplateProperty complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMTemplateProperty", propOrder = {
    "name",
    "displayType",
    "value",
    "codelistName",
    "mandatory"
})
public class TPMTemplateProperty {

    @XmlElement(name = "Name")
    protected String name;
    // Typed as DisplayTypes rather than a string, so its XML text follows the binding of that
    // type.
    @XmlElement(name = "DisplayType")
    protected DisplayTypes displayType;
    @XmlElement(name = "Value")
    protected String value;
    // An optional string, and nothing here checks it against value or displayType.
    @XmlElement(name = "CodelistName")
    protected String codelistName;
    // A primitive boolean, so it can never be null. An absent Mandatory element leaves it false,
    // and marshalling always writes it, as either true or false.
    @XmlElement(name = "Mandatory")
    protected boolean mandatory;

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
     * Gets the value of the displayType property.
     */
    public DisplayTypes getDisplayType() {
        return displayType;
    }

    /**
     * Sets the value of the displayType property.
     */
    public void setDisplayType(DisplayTypes value) {
        this.displayType = value;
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

    /**
     * Gets the value of the codelistName property.
     */
    public String getCodelistName() {
        return codelistName;
    }

    /**
     * Sets the value of the codelistName property.
     */
    public void setCodelistName(String value) {
        this.codelistName = value;
    }

    /**
     * Gets the value of the mandatory property.
     */
    public boolean isMandatory() {
        // Uses the is prefix that JavaBeans gives boolean getters. JAXB does not rely on it,
        // because binding is by field.
        return mandatory;
    }

    /**
     * Sets the value of the mandatory property.
     */
    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

}
