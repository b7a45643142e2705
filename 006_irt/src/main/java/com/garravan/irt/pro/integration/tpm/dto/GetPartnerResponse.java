/*
 * Response that wraps one TPMPartner, bound by field to a single TPMPartner element. Callers read
 * the partner from the getter after unmarshalling.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetPartnerResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPartnerResponse", propOrder = {
    "tpmPartner"
})
public class GetPartnerResponse {

    // Remains null when the response carries no TPMPartner element.
    @XmlElement(name = "TPMPartner")
    protected TPMPartner tpmPartner;

    /**
     * Gets the value of the tpmPartner property.
     */
    public TPMPartner getTPMPartner() {
        return tpmPartner;
    }

    /**
     * Sets the value of the tpmPartner property.
     */
    public void setTPMPartner(TPMPartner value) {
        this.tpmPartner = value;
    }

}
