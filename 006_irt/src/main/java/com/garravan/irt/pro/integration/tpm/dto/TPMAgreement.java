/*
 * Describes one agreement as an XML complex type: its own name and description, the names of the
 * partner and template it refers to, two message contexts and a parameter map. JAXB binds the
 * fields directly, and propOrder fixes the element order on output. A new field must therefore be
 * added to both the class and the propOrder list, or JAXB rejects the class. An element missing
 * from the input leaves its field null.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TPMAgreement complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMAgreement", propOrder = {
    "name",
    "description",
    "partnerName",
    "templateName",
    "directoryMessageContext",
    "ediMessageContext",
    "parameters"
})
public class TPMAgreement {

    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    // Refers to a partner by name as a plain string rather than holding a TPMPartner object, so
    // nothing here checks that such a partner exists.
    @XmlElement(name = "PartnerName")
    protected String partnerName;
    @XmlElement(name = "TemplateName")
    protected String templateName;
    @XmlElement(name = "DirectoryMessageContext")
    protected DirectoryMessageContext directoryMessageContext;
    // The field ediMessageContext pairs with the accessors getEDIMessageContext and
    // setEDIMessageContext. Because binding is by field, JAXB ignores the accessor names, and the
    // propOrder entry must use the field name.
    @XmlElement(name = "EDIMessageContext")
    protected EDIMessageContext ediMessageContext;
    // AdaptedMap is the declared type of the Parameters element, so its own binding decides how
    // the map entries appear in XML.
    @XmlElement(name = "Parameters")
    protected AdaptedMap parameters;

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
     * Gets the value of the partnerName property.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * Sets the value of the partnerName property.
     */
    public void setPartnerName(String value) {
        this.partnerName = value;
    }

    /**
     * Gets the value of the templateName property.
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the value of the templateName property.
     */
    public void setTemplateName(String value) {
        this.templateName = value;
    }

    /**
     * Gets the value of the directoryMessageContext property.
     */
    public DirectoryMessageContext getDirectoryMessageContext() {
        return directoryMessageContext;
    }

    /**
     * Sets the value of the directoryMessageContext property.
     */
    public void setDirectoryMessageContext(DirectoryMessageContext value) {
        this.directoryMessageContext = value;
    }

    /**
     * Gets the value of the ediMessageContext property.
     */
    public EDIMessageContext getEDIMessageContext() {
        return ediMessageContext;
    }

    /**
     * Sets the value of the ediMessageContext property.
     */
    public void setEDIMessageContext(EDIMessageContext value) {
        this.ediMessageContext = value;
    }

    /**
     * Gets the value of the parameters property.
     */
    public AdaptedMap getParameters() {
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     */
    public void setParameters(AdaptedMap value) {
        this.parameters = value;
    }

}
