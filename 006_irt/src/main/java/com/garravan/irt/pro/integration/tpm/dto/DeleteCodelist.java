package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteCodelist complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteCodelist", propOrder = {
    "codelistName"
})
public class DeleteCodelist {

    // Sent as element CodelistName. A null value leaves the element out, so the request then
    // carries no name at all.
    @XmlElement(name = "CodelistName")
    protected String codelistName;

    /**
     * Gets the value of the codelistName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCodelistName() {
        return codelistName;
    }

    /**
     * Sets the value of the codelistName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCodelistName(String value) {
        this.codelistName = value;
    }

}
