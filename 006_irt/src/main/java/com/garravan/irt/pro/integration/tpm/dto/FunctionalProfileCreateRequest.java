/*
 * Request body that carries one TPMFunctionalProfile, bound by field to a single FunctionalProfile
 * element. The caller sets the profile and then hands the object to the marshaller.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FunctionalProfileCreateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionalProfileCreateRequest", propOrder = {
    "functionalProfile"
})
public class FunctionalProfileCreateRequest {

    // Left null unless set, and then no FunctionalProfile element is written.
    @XmlElement(name = "FunctionalProfile")
    protected TPMFunctionalProfile functionalProfile;

    /**
     * Gets the value of the functionalProfile property.
     */
    public TPMFunctionalProfile getFunctionalProfile() {
        return functionalProfile;
    }

    /**
     * Sets the value of the functionalProfile property.
     */
    public void setFunctionalProfile(TPMFunctionalProfile value) {
        this.functionalProfile = value;
    }

}
