/*
 * JAXB binding of a channel settings block holding tabs, attribute groups and plain attribute
 * references. Only setters and the three list getters exist. Each getter creates and keeps an
 * empty list on first call, so a block with no children reads as empty lists rather than null.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChannelAttributesType")
public class ChannelAttributesType {

    /**
     * Tabs in document order; each tab can itself hold groups and references.
     */
    @XmlElement(name = "Tab")
    private List<TabType> tab;

    @XmlElement(name = "AttributeGroup")
    private List<AttributeGroupType> attributeGroup;

    @XmlElement(name = "AttributeReference")
    private List<AttributeReferenceType> attributeReference;

    public List<TabType> getTab() {
        if (tab == null) {
            tab = new ArrayList<>();
        }
        return tab;
    }

    public List<AttributeGroupType> getAttributeGroup() {
        if (attributeGroup == null) {
            attributeGroup = new ArrayList<>();
        }
        return attributeGroup;
    }

    public List<AttributeReferenceType> getAttributeReference() {
        if (attributeReference == null) {
            attributeReference = new ArrayList<>();
        }
        return attributeReference;
    }
}
