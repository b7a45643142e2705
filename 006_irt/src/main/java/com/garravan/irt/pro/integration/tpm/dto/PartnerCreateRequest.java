/*
 * Request body that wraps one TPMPartner, bound by field to a single Partner element. The caller
 * sets the partner and then marshals the request.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PartnerCreateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartnerCreateRequest", propOrder = {
    "partner"
})
public class PartnerCreateRequest {

    // Binds to an element named Partner, not TPMPartner as in the partner response, even though
    // both hold the same type.
    @XmlElement(name = "Partner")
    protected TPMPartner partner;

    /**
     * Gets the value of the partner property.
     */
    public TPMPartner getPartner() {
        return partner;
    }

    /**
     * Sets the value of the partner property.
     */
    public void setPartner(TPMPartner value) {
        this.partner = value;
    }

}
