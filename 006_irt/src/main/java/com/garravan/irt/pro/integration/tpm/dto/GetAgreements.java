/*
 * Request that wraps one TPMAgreementSearchParams, bound by field to a single SearchParams
 * element. The caller builds the search params, sets them here and marshals the request.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetAgreements complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAgreements", propOrder = {
    "searchParams"
})
public class GetAgreements {

    // When left null, the SearchParams element is left out of the output.
    @XmlElement(name = "SearchParams")
    protected TPMAgreementSearchParams searchParams;

    /**
     * Gets the value of the searchParams property.
     */
    public TPMAgreementSearchParams getSearchParams() {
        return searchParams;
    }

    /**
     * Sets the value of the searchParams property.
     */
    public void setSearchParams(TPMAgreementSearchParams value) {
        this.searchParams = value;
    }

}
