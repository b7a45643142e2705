package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AgreementCreateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgreementCreateRequest", propOrder = {
    "agreement"
})
public class AgreementCreateRequest {

    // With field access, JAXB reads this field directly as element Agreement. A null value leaves
    // the element out of the message.
    @XmlElement(name = "Agreement")
    protected TPMAgreement agreement;

    /**
     * Gets the value of the agreement property.
     *
     * @return possible object is
     * {@link TPMAgreement }
     */
    public TPMAgreement getAgreement() {
        return agreement;
    }

    /**
     * Sets the value of the agreement property.
     *
     * @param value allowed object is
     *              {@link TPMAgreement }
     */
    public void setAgreement(TPMAgreement value) {
        this.agreement = value;
    }

}
