/*
 * Describes a certificate profile as an XML complex type of six strings: a name and description,
 * the name and URL of an adapter engine, and a keystore view and alias. JAXB binds the fields
 * directly in propOrder order and leaves any absent element null. The class stores the values as
 * they arrive and checks neither that the URL is well formed nor that the alias exists in the
 * view.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMCertificateProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMCertificateProfile", propOrder = {
    "name",
    "description",
    "adapterEngineName",
    "adapterEngineUrl",
    "keystoreView",
    "keystoreAlias"
})
public class TPMCertificateProfile {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "AdapterEngineName")
    protected String adapterEngineName;
    // Kept as a String, not a URL object, so a malformed value passes through binding unchanged.
    @XmlElement(name = "AdapterEngineUrl")
    protected String adapterEngineUrl;
    // View and alias are separate fields that nothing links, so a caller that needs both must set
    // both.
    @XmlElement(name = "KeystoreView")
    protected String keystoreView;
    // Bound to the KeystoreAlias element and written last, after KeystoreView.
    @XmlElement(name = "KeystoreAlias")
    protected String keystoreAlias;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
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
        // Stores the value as is, including null or an empty string.
        this.adapterEngineUrl = value;
    }

    /**
     * Gets the value of the keystoreView property.
     */
    public String getKeystoreView() {
        return keystoreView;
    }

    /**
     * Sets the value of the keystoreView property.
     */
    public void setKeystoreView(String value) {
        this.keystoreView = value;
    }

    /**
     * Gets the value of the keystoreAlias property.
     */
    public String getKeystoreAlias() {
        return keystoreAlias;
    }

    /**
     * Sets the value of the keystoreAlias property.
     */
    public void setKeystoreAlias(String value) {
        this.keystoreAlias = value;
    }

}
