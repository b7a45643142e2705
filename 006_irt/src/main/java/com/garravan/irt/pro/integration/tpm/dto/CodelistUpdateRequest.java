package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CodelistUpdateRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodelistUpdateRequest", propOrder = {
    "codelist"
})
public class CodelistUpdateRequest {

    // Mapped by field access as element Codelist. A null value omits the element, and the getter
    // never substitutes a default.
    @XmlElement(name = "Codelist")
    protected TPMCodelist codelist;

    /**
     * Gets the value of the codelist property.
     *
     * @return possible object is
     * {@link TPMCodelist }
     */
    public TPMCodelist getCodelist() {
        return codelist;
    }

    /**
     * Sets the value of the codelist property.
     *
     * @param value allowed object is
     *              {@link TPMCodelist }
     */
    public void setCodelist(TPMCodelist value) {
        this.codelist = value;
    }

}
