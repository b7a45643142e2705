/*
 * Response that wraps one TPMCodelist, bound by field to a single TPMCodelist element. Callers
 * read it from the getter once unmarshalling is done.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetCodelistResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCodelistResponse", propOrder = {
    "tpmCodelist"
})
public class GetCodelistResponse {

    // Stays null when the response has no TPMCodelist element, so check it before use.
    @XmlElement(name = "TPMCodelist")
    protected TPMCodelist tpmCodelist;

    /**
     * Gets the value of the tpmCodelist property.
     */
    public TPMCodelist getTPMCodelist() {
        return tpmCodelist;
    }

    /**
     * Sets the value of the tpmCodelist property.
     */
    public void setTPMCodelist(TPMCodelist value) {
        this.tpmCodelist = value;
    }

}
