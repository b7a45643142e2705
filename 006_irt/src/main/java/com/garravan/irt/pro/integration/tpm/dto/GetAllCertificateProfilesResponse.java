/*
 * Response that carries TPMCertificateProfile results, one repeated TPMCertificateProfilesList
 * element per profile, kept in document order. Results are read, or added before marshalling, only
 * through the getter's live list.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetAllCertificateProfilesResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllCertificateProfilesResponse", propOrder = {
    "tpmCertificateProfilesList"
})
public class GetAllCertificateProfilesResponse {

    // Null until the first read or until unmarshalling fills it. Code that reaches the field
    // directly must handle null.
    @XmlElement(name = "TPMCertificateProfilesList")
    protected List<TPMCertificateProfile> tpmCertificateProfilesList;

    /**
     * Gets the value of the tpmCertificateProfilesList property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMCertificateProfile> getTPMCertificateProfilesList() {
        // An empty response yields an empty list here, never null.
        if (tpmCertificateProfilesList == null) {
            tpmCertificateProfilesList = new ArrayList<TPMCertificateProfile>();
        }
        return this.tpmCertificateProfilesList;
    }

}
