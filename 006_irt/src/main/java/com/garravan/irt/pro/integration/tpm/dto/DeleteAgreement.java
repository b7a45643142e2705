package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteAgreement complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteAgreement", propOrder = {
    "agreementName"
})
public class DeleteAgreement {

    // Holds a whole TPMAgreement under element AgreementName. The other delete requests shown here
    // send a plain string name instead.
    @XmlElement(name = "AgreementName")
    protected TPMAgreement agreementName;

    /**
     * Gets the value of the agreementName property.
     *
     * @return possible object is
     * {@link TPMAgreement }
     */
    public TPMAgreement getAgreementName() {
        return agreementName;
    }

    /**
     * Sets the value of the agreementName property.
     *
     * @param value allowed object is
     *              {@link TPMAgreement }
     */
    public void setAgreementName(TPMAgreement value) {
        this.agreementName = value;
    }

}
