/*
 * Response whose TPMCodelist results come one per repeated TPMCodelistsList element, in document
 * order. The list is reached only through its getter, which both readers and writers use.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetAllCodelistsResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllCodelistsResponse", propOrder = {
    "tpmCodelistsList"
})
public class GetAllCodelistsResponse {

    // Each list item becomes one element, so two codelists give two TPMCodelistsList elements with
    // no wrapper.
    @XmlElement(name = "TPMCodelistsList")
    protected List<TPMCodelist> tpmCodelistsList;

    /**
     * Gets the value of the tpmCodelistsList property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMCodelist> getTPMCodelistsList() {
        // Creates the list lazily, so an empty or missing result still returns a usable list.
        if (tpmCodelistsList == null) {
            tpmCodelistsList = new ArrayList<TPMCodelist>();
        }
        return this.tpmCodelistsList;
    }

}
