/*
 * Response payload of the open change list query, bound by JAXB straight to its fields, with
 * elements in the order ids, message, code as propOrder lists them.
 */
package com.garravan.irt.pro.integration.directoryutils.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryOpenChangeListsOut", propOrder = {
    "changeListIds",
    "responseMessage",
    "responseCode"
})
public class QueryOpenChangeListsOut {
    // The element name spells ChangelistIds with a lowercase l, unlike the field, and must match
    // the service's XML exactly. The list starts empty, so a response without id elements yields
    // an empty list rather than null.
    @XmlElement(name = "ChangelistIds")
    private List<String> changeListIds = new ArrayList<>();
    @XmlElement(name = "ResponseMessage")
    private String responseMessage;
    // DirectoryUtilsClient compares this value against "ERROR" to decide whether the call failed.
    @XmlElement(name = "ResponseCode")
    private String responseCode;

    public List<String> getChangeListIds() {
        return changeListIds;
    }

    public void setChangeListIds(List<String> changeListIds) {
        this.changeListIds = changeListIds;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
