/*
 * Response carrying TPMPartner results as repeated TPMPartnersList elements, one per partner, in
 * document order. The getter is the only way in, and it hands out the live list.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetAllPartnersResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllPartnersResponse", propOrder = {
    "tpmPartnersList"
})
public class GetAllPartnersResponse {

    // One element per partner and no wrapper: two partners give two TPMPartnersList elements.
    @XmlElement(name = "TPMPartnersList")
    protected List<TPMPartner> tpmPartnersList;

    /**
     * Gets the value of the tpmPartnersList property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMPartner> getTPMPartnersList() {
        // Lazily created, so an empty response still gives a non-null list.
        if (tpmPartnersList == null) {
            tpmPartnersList = new ArrayList<TPMPartner>();
        }
        return this.tpmPartnersList;
    }

}
