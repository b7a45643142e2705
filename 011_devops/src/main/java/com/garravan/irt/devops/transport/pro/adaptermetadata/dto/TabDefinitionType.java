/*
 * JAXB binding that links a tab id to its labels; the id comes from an XML attribute and the
 * labels from a GUILabels child.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TabDefinitionType")
public class TabDefinitionType {

    @XmlAttribute(name = "id", required = true)
    private String id;

    /**
     * Null when the definition has no GUILabels element.
     */
    @XmlElement(name = "GUILabels")
    private GuiLabelsType guiLabels;
}
