/*
 * Request that carries a single template name, bound by field to one TemplateName element. The
 * caller sets the name and marshals the object.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetTemplate complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetTemplate", propOrder = {
    "templateName"
})
public class GetTemplate {

    // No validation happens here. A null name is left out of the output.
    @XmlElement(name = "TemplateName")
    protected String templateName;

    /**
     * Gets the value of the templateName property.
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the value of the templateName property.
     */
    public void setTemplateName(String value) {
        this.templateName = value;
    }

}
