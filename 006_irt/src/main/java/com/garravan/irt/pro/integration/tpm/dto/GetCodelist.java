/*
 * Request that carries a single codelist name, bound by field to one CodelistName element. The
 * caller sets the name and then marshals the object.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetCodelist complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCodelist", propOrder = {
    "codelistName"
})
public class GetCodelist {

    // No check is made here for a null or blank name. A null name is simply left out.
    @XmlElement(name = "CodelistName")
    protected String codelistName;

    /**
     * Gets the value of the codelistName property.
     */
    public String getCodelistName() {
        return codelistName;
    }

    /**
     * Sets the value of the codelistName property.
     */
    public void setCodelistName(String value) {
        this.codelistName = value;
    }

}
