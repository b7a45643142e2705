/*
 * Response that wraps one TPMFunctionalProfile, bound by field to a single TPMFunctionalProfile
 * element. Its type matches the one the create and update requests carry, so an object read here
 * can be placed into one of them.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetFunctionalProfileResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetFunctionalProfileResponse", propOrder = {
    "tpmFunctionalProfile"
})
public class GetFunctionalProfileResponse {

    // Null when the response has no TPMFunctionalProfile element, so readers must check it.
    @XmlElement(name = "TPMFunctionalProfile")
    protected TPMFunctionalProfile tpmFunctionalProfile;

    /**
     * Gets the value of the tpmFunctionalProfile property.
     */
    public TPMFunctionalProfile getTPMFunctionalProfile() {
        return tpmFunctionalProfile;
    }

    /**
     * Sets the value of the tpmFunctionalProfile property.
     */
    public void setTPMFunctionalProfile(TPMFunctionalProfile value) {
        this.tpmFunctionalProfile = value;
    }

}
