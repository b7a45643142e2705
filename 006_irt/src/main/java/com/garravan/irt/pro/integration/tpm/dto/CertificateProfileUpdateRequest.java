package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CertificateProfileUpdateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificateProfileUpdateRequest", propOrder = {
    "certificateProfile"
})
public class CertificateProfileUpdateRequest {

    // With field access, JAXB maps this field as element CertificateProfile. If the value is null,
    // the element is left out of the request body.
    @XmlElement(name = "CertificateProfile")
    protected TPMCertificateProfile certificateProfile;

    /**
     * Gets the value of the certificateProfile property.
     *
     * @return possible object is
     * {@link TPMCertificateProfile }
     */
    public TPMCertificateProfile getCertificateProfile() {
        return certificateProfile;
    }

    /**
     * Sets the value of the certificateProfile property.
     *
     * @param value allowed object is
     *              {@link TPMCertificateProfile }
     */
    public void setCertificateProfile(TPMCertificateProfile value) {
        this.certificateProfile = value;
    }

}
