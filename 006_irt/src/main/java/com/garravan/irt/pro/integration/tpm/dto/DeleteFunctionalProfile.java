package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteFunctionalProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteFunctionalProfile", propOrder = {
    "functionalProfileName"
})
public class DeleteFunctionalProfile {

    // Sent as element FunctionalProfileName. A null value leaves the element out, and nothing here
    // checks for an empty string.
    @XmlElement(name = "FunctionalProfileName")
    protected String functionalProfileName;

    /**
     * Gets the value of the functionalProfileName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFunctionalProfileName() {
        return functionalProfileName;
    }

    /**
     * Sets the value of the functionalProfileName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFunctionalProfileName(String value) {
        this.functionalProfileName = value;
    }

}
