/*
 * JAXB binding of one attribute definition. Its name comes from an XML attribute and everything
 * else from child elements. FixedValue children list the allowed values, each with its own labels.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType")
public class AttributeType {

    @XmlAttribute(name = "name", required = true)
    private String name;

    @XmlElement(name = "Datatype")
    private String dataType;

    @XmlElement(name = "Usage")
    private String usage;

    /**
     * Named defaultValue because default is a reserved word in Java; the XML element name stays
     * Default.
     */
    @XmlElement(name = "Default")
    private String defaultValue;

    @XmlElement(name = "GUILabels")
    private GuiLabelsType guiLabels;

    @XmlElement(name = "FixedValue")
    private List<FixedValueType> fixedValue;

    /**
     * Never null: an empty list is created and kept when no FixedValue element was present.
     */
    public List<FixedValueType> getFixedValue() {
        if (fixedValue == null) {
            fixedValue = new ArrayList<>();
        }
        return fixedValue;
    }

    @Getter
    @Setter
    @ToString
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "FixedValueType")
    public static class FixedValueType {

        /**
         * Read from the value XML attribute, while the labels come from a nested GUILabels
         * element.
         */
        @XmlAttribute(name = "value")
        private String value;

        @XmlElement(name = "GUILabels")
        private GuiLabelsType guiLabels;
    }
}
