/*
 * Response that lists EDIParameter objects, each read from its own repeated EDIParameters element
 * in document order. The getter is the only access, and it never returns null.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetEDIParametersResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetEDIParametersResponse", propOrder = {
    "ediParameters"
})
public class GetEDIParametersResponse {

    // The plural element name still repeats per item: three parameters arrive as three
    // EDIParameters elements, not one wrapper.
    @XmlElement(name = "EDIParameters")
    protected List<EDIParameter> ediParameters;

    /**
     * Gets the value of the ediParameters property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<EDIParameter> getEDIParameters() {
        if (ediParameters == null) {
            ediParameters = new ArrayList<EDIParameter>();
        }
        return this.ediParameters;
    }

}
