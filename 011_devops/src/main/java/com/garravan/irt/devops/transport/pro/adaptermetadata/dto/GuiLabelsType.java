/*
 * JAXB binding of a GUILabels element as a list of Label children. Only the list getter is
 * declared, and it creates and keeps an empty list when no Label was read, so callers never get
 * null.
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
@XmlType(name = "GuiLabelsType")
public class GuiLabelsType {

    @XmlElement(name = "Label")
    private List<LabelType> label;

    public List<LabelType> getLabel() {
        if (label == null) {
            label = new ArrayList<>();
        }
        return label;
    }
}
