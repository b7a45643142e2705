/*
 * Response that wraps one TPMTemplate, bound by field to a single TPMTemplate element. Readers
 * take it from the getter once unmarshalling is done.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetTemplateResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTemplateResponse", propOrder = {
    "tpmTemplate"
})
public class GetTemplateResponse {

    // Null when the TPMTemplate element is missing, so check it before use.
    @XmlElement(name = "TPMTemplate")
    protected TPMTemplate tpmTemplate;

    /**
     * Gets the value of the tpmTemplate property.
     */
    public TPMTemplate getTPMTemplate() {
        return tpmTemplate;
    }

    /**
     * Sets the value of the tpmTemplate property.
     */
    public void setTPMTemplate(TPMTemplate value) {
        this.tpmTemplate = value;
    }

}
