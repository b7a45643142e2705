/*
 * JAXB binding of one tab: an id attribute plus the attribute groups and ungrouped references
 * placed on it. Both list getters create and keep an empty list when no matching child element was
 * read, so callers never see null.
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

/**
 * A tab of the channel editor; its label comes from the TabDefinition with the same id.
 */
@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TabType")
public class TabType {

    @XmlAttribute(name = "id", required = true)
    private String id;

    /**
     * Groups and references are bound to separate lists, so their interleaved order in the
     * document is not preserved across the two.
     */
    @XmlElement(name = "AttributeGroup")
    private List<AttributeGroupType> attributeGroup;

    @XmlElement(name = "AttributeReference")
    private List<AttributeReferenceType> attributeReference;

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
