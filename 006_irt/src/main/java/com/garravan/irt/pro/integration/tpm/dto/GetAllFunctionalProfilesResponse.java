/*
 * Response listing TPMFunctionalProfile results, each bound to its own repeated
 * TPMFunctionalProfilesList element and kept in document order. Code reads the results, or adds
 * them before marshalling, through the getter's live list.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetAllFunctionalProfilesResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllFunctionalProfilesResponse", propOrder = {
    "tpmFunctionalProfilesList"
})
public class GetAllFunctionalProfilesResponse {

    // Null until the first read or until unmarshalling fills it. Direct field access must allow
    // for that.
    @XmlElement(name = "TPMFunctionalProfilesList")
    protected List<TPMFunctionalProfile> tpmFunctionalProfilesList;

    /**
     * Gets the value of the tpmFunctionalProfilesList property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMFunctionalProfile> getTPMFunctionalProfilesList() {
        // Returns an empty list rather than null when no profiles were received.
        if (tpmFunctionalProfilesList == null) {
            tpmFunctionalProfilesList = new ArrayList<TPMFunctionalProfile>();
        }
        return this.tpmFunctionalProfilesList;
    }

}
