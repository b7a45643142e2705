/*
 * Request that names a certificate profile together with an adapter engine name and URL. They are
 * bound by field to three string elements, written in the order CertificateProfileName,
 * AdapterEngineName, AdapterEngineUrl.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetCertificateProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCertificateProfile", propOrder = {
    "certificateProfileName",
    "adapterEngineName",
    "adapterEngineUrl"
})
public class GetCertificateProfile {

    // The three strings are independent and none is checked. Any string left null is left out of
    // the marshalled request.
    @XmlElement(name = "CertificateProfileName")
    protected String certificateProfileName;
    @XmlElement(name = "AdapterEngineName")
    protected String adapterEngineName;
    // Held as a plain string. No parsing or URL check happens here, so a malformed value passes
    // through unchanged.
    @XmlElement(name = "AdapterEngineUrl")
    protected String adapterEngineUrl;

    /**
     * Gets the value of the certificateProfileName property.
     */
    public String getCertificateProfileName() {
        return certificateProfileName;
    }

    /**
     * Sets the value of the certificateProfileName property.
     */
    public void setCertificateProfileName(String value) {
        this.certificateProfileName = value;
    }

    /**
     * Gets the value of the adapterEngineName property.
     */
    public String getAdapterEngineName() {
        return adapterEngineName;
    }

    /**
     * Sets the value of the adapterEngineName property.
     */
    public void setAdapterEngineName(String value) {
        this.adapterEngineName = value;
    }

    /**
     * Gets the value of the adapterEngineUrl property.
     */
    public String getAdapterEngineUrl() {
        return adapterEngineUrl;
    }

    /**
     * Sets the value of the adapterEngineUrl property.
     */
    public void setAdapterEngineUrl(String value) {
        // Setters may be called in any order, because only propOrder, not call order, decides the
        // element order in the output.
        this.adapterEngineUrl = value;
    }

}
