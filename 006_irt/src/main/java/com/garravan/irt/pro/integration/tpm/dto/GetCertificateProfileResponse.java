/*
 * Response that wraps one TPMCertificateProfile, bound by field to a single TPMCertificateProfile
 * element. Readers take the profile from the getter after unmarshalling.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetCertificateProfileResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificateProfileResponse", propOrder = {
    "tpmCertificateProfile"
})
public class GetCertificateProfileResponse {

    // Null when the element is absent from the response, so readers must check before using it.
    @XmlElement(name = "TPMCertificateProfile")
    protected TPMCertificateProfile tpmCertificateProfile;

    /**
     * Gets the value of the tpmCertificateProfile property.
     */
    public TPMCertificateProfile getTPMCertificateProfile() {
        return tpmCertificateProfile;
    }

    /**
     * Sets the value of the tpmCertificateProfile property.
     */
    public void setTPMCertificateProfile(TPMCertificateProfile value) {
        this.tpmCertificateProfile = value;
    }

}
