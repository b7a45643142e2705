/*
 * Response that lists TPMAgreement objects, each read from its own repeated TPMAgreementsList
 * element in document order. Readers take the results from the getter, which never yields null.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetAgreementsResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAgreementsResponse", propOrder = {
    "tpmAgreementsList"
})
public class GetAgreementsResponse {

    // Each item gets its own element despite the List suffix. For example, three agreements arrive
    // as three TPMAgreementsList elements, not as one wrapper.
    @XmlElement(name = "TPMAgreementsList")
    protected List<TPMAgreement> tpmAgreementsList;

    /**
     * Gets the value of the tpmAgreementsList property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMAgreement> getTPMAgreementsList() {
        if (tpmAgreementsList == null) {
            tpmAgreementsList = new ArrayList<TPMAgreement>();
        }
        return this.tpmAgreementsList;
    }

}
