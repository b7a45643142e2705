/*
 * JAXB binding of a labelled group of attribute references; a group can sit inside a tab or
 * directly in a channel settings block.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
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
@XmlType(name = "AttributeGroupType")
public class AttributeGroupType {

    @XmlElement(name = "GUILabels")
    private GuiLabelsType guiLabels;

    /**
     * Kept in document order, one entry per AttributeReference child.
     */
    @XmlElement(name = "AttributeReference")
    private List<AttributeReferenceType> attributeReference;

    /**
     * Never null: when no AttributeReference element was read, an empty list is created and kept.
     */
    public List<AttributeReferenceType> getAttributeReference() {
        if (attributeReference == null) {
            attributeReference = new ArrayList<>();
        }
        return attributeReference;
    }
}
