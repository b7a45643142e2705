/*
 * JAXB type of one named EDI parameter, holding a name, a value and a DisplayTypes display type,
 * all optional and written in that order. The accessors store values unchanged.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EDIParameter complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EDIParameter", propOrder = {
    "name",
    "value",
    "displayType"
})
public class EDIParameter {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Value")
    protected String value;
    // Null when the DisplayType element is absent.
    @XmlElement(name = "DisplayType")
    protected DisplayTypes displayType;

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
        // Setting null leaves the Name element out of the marshalled output.
        this.name = value;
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
        // this. is needed because the parameter is also named value and would otherwise be
        // assigned to itself.
        this.value = value;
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

}
