/*
 * JAXB list standing in for a map, where each entry is one Parameter element kept in document
 * order.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for AdaptedMap complex type.
 * <p>JAXB form of a map: one Parameter (key and value) per entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdaptedMap", propOrder = {
    "parameters"
})
public class AdaptedMap {

    // Stays null until getParameters is first called or unmarshalling adds an item. Null and empty
    // both marshal as no Parameter elements.
    @XmlElement(name = "Parameter")
    protected List<Parameter> parameters;

    /**
     * Gets the value of the parameters property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<Parameter> getParameters() {
        if (parameters == null) {
            parameters = new ArrayList<Parameter>();
        }
        return this.parameters;
    }

}
