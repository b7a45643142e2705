/*
 * Holds the criteria of an agreement search as three optional strings. Their element names,
 * AgreementName, PartnerName and TemplateName, line up with the name, partner and template fields
 * of TPMAgreement. Fields are bound directly and written in propOrder order, and any criterion
 * left null is omitted from the marshalled XML.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMAgreementSearchParams complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMAgreementSearchParams", propOrder = {
    "agreementName",
    "partnerName",
    "templateName"
})
public class TPMAgreementSearchParams {

    // Called AgreementName here, although the matching TPMAgreement element is Name, so code
    // copying between the two types has to map Name to AgreementName itself.
    @XmlElement(name = "AgreementName")
    protected String agreementName;
    @XmlElement(name = "PartnerName")
    protected String partnerName;
    // Holds the same kind of template name string as TPMAgreement's TemplateName, stored without
    // any check.
    @XmlElement(name = "TemplateName")
    protected String templateName;

    /**
     * Gets the value of the agreementName property.
     */
    public String getAgreementName() {
        return agreementName;
    }

    /**
     * Sets the value of the agreementName property.
     */
    public void setAgreementName(String value) {
        this.agreementName = value;
    }

    /**
     * Gets the value of the partnerName property.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * Sets the value of the partnerName property.
     */
    public void setPartnerName(String value) {
        this.partnerName = value;
    }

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
