/*
 * Response whose TPMTemplate results are bound one per repeated TPMTemplatesList element and kept
 * in document order. Readers and writers both go through the getter's live list.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetAllTemplatesResponse complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetAllTemplatesResponse", propOrder = {
    "tpmTemplatesList"
})
public class GetAllTemplatesResponse {

    // Null until the first read or until unmarshalling fills it. Any direct use of the field must
    // check for null.
    @XmlElement(name = "TPMTemplatesList")
    protected List<TPMTemplate> tpmTemplatesList;

    /**
     * Gets the value of the tpmTemplatesList property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMTemplate> getTPMTemplatesList() {
        // When no templates came back, this returns an empty list instead of null.
        if (tpmTemplatesList == null) {
            tpmTemplatesList = new ArrayList<TPMTemplate>();
        }
        return this.tpmTemplatesList;
    }

}
