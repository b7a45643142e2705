package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeletePartner complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePartner", propOrder = {
    "partnerName"
})
public class DeletePartner {

    // Sent as element PartnerName. A null value leaves the element out, so the request then
    // carries no name at all.
    @XmlElement(name = "PartnerName")
    protected String partnerName;

    /**
     * Gets the value of the partnerName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * Sets the value of the partnerName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setPartnerName(String value) {
        this.partnerName = value;
    }

}
