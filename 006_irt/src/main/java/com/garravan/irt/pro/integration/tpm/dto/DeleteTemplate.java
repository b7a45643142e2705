package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteTemplate complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteTemplate", propOrder = {
    "templateName"
})
public class DeleteTemplate {

    // Sent as element TemplateName. A null value leaves the element out, so the request then
    // carries no name at all.
    @XmlElement(name = "TemplateName")
    protected String templateName;

    /**
     * Gets the value of the templateName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the value of the templateName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTemplateName(String value) {
        this.templateName = value;
    }

}
