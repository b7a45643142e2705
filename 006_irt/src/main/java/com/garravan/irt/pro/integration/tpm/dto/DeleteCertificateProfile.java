package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteCertificateProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteCertificateProfile", propOrder = {
    "certificateProfileName",
    "adapterEngineName",
    "adapterEngineUrl"
})
public class DeleteCertificateProfile {

    // The propOrder fixes the element order as CertificateProfileName, AdapterEngineName,
    // AdapterEngineUrl, whatever the field order. Renaming a field requires the same change in
    // propOrder, or the JAXB context fails to build.
    @XmlElement(name = "CertificateProfileName")
    protected String certificateProfileName;
    // Sent as element AdapterEngineName. A null value omits it, and nothing here checks that name
    // and URL are set together.
    @XmlElement(name = "AdapterEngineName")
    protected String adapterEngineName;
    // Sent as element AdapterEngineUrl, after the name. A null value omits the element.
    @XmlElement(name = "AdapterEngineUrl")
    protected String adapterEngineUrl;

    /**
     * Gets the value of the certificateProfileName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCertificateProfileName() {
        return certificateProfileName;
    }

    /**
     * Sets the value of the certificateProfileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCertificateProfileName(String value) {
        this.certificateProfileName = value;
    }

    /**
     * Gets the value of the adapterEngineName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAdapterEngineName() {
        return adapterEngineName;
    }

    /**
     * Sets the value of the adapterEngineName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAdapterEngineName(String value) {
        this.adapterEngineName = value;
    }

    /**
     * Gets the value of the adapterEngineUrl property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAdapterEngineUrl() {
        return adapterEngineUrl;
    }

    /**
     * Sets the value of the adapterEngineUrl property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAdapterEngineUrl(String value) {
        this.adapterEngineUrl = value;
    }

}
