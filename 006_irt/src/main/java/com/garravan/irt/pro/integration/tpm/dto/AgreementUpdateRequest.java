package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AgreementUpdateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgreementUpdateRequest", propOrder = {
    "agreement"
})
public class AgreementUpdateRequest {

    // Marshalled from the field as element Agreement, not through the getter. A null value omits
    // the element from the request.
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
