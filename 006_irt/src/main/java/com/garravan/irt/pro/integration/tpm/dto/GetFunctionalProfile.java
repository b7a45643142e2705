/*
 * Request that carries a single functional profile name, bound by field to one
 * FunctionalProfileName element. The caller sets the name and then marshals the request.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetFunctionalProfile complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetFunctionalProfile", propOrder = {
    "functionalProfileName"
})
public class GetFunctionalProfile {

    // Not validated here. A null name means the element is left out of the output.
    @XmlElement(name = "FunctionalProfileName")
    protected String functionalProfileName;

    /**
     * Gets the value of the functionalProfileName property.
     */
    public String getFunctionalProfileName() {
        return functionalProfileName;
    }

    /**
     * Sets the value of the functionalProfileName property.
     */
    public void setFunctionalProfileName(String value) {
        this.functionalProfileName = value;
    }

}
