/*
 * JAXB-bound body that wraps one TPMTemplate in an element named Template. Field access means JAXB
 * reads and writes the field directly, so the getter and setter serve Java callers only.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TemplateUpdateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TemplateUpdateRequest", propOrder = {
    "template"
})
public class TemplateUpdateRequest {

    @XmlElement(name = "Template")
    protected TPMTemplate template;

    /**
     * Gets the value of the template property.
     */
    public TPMTemplate getTemplate() {
        return template;
    }

    /**
     * Sets the value of the template property.
     */
    public void setTemplate(TPMTemplate value) {
        this.template = value;
    }

}
