/*
 * Field-access JAXB binding: the element text becomes value and the language attribute becomes
 * language, which stays null when the attribute is absent.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A label text in one language, e.g. {@code <Label language="EN">File Name</Label>}.
 */
@Getter
@Setter
@ToString
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LabelType")
public class LabelType {

    @XmlValue
    private String value;

    @XmlAttribute(name = "language")
    private String language;
}
