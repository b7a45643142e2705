/*
 * Request that carries a single partner name, bound by field to one PartnerName element. The
 * caller sets the name and then marshals the object.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetPartner complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPartner", propOrder = {
    "partnerName"
})
public class GetPartner {

    // Unchecked here. A null value is left out of the marshalled request.
    @XmlElement(name = "PartnerName")
    protected String partnerName;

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

}
