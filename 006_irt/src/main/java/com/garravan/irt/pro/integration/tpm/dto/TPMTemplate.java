/*
 * Describes a named template whose settings are a list of TPMTemplateProperty entries, bound as
 * repeated Property elements after Name and Description. JAXB fills the list during unmarshalling
 * in document order, and Java code builds it through getProperties.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for TPMTemplate complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMTemplate", propOrder = {
    "name",
    "description",
    "properties"
})
public class TPMTemplate {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    // Uses the same element name, Property, as TPMCodelist but holds a different item type. The
    // item type comes from this field's declared generic type, not from the element name.
    @XmlElement(name = "Property")
    protected List<TPMTemplateProperty> properties;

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
     * Gets the value of the properties property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMTemplateProperty> getProperties() {
        if (properties == null) {
            properties = new ArrayList<TPMTemplateProperty>();
        }
        return this.properties;
    }

}
