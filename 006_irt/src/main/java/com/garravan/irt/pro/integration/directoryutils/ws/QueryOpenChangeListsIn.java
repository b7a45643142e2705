/*
 * JAXB request body asking for the open change lists of one creator, with a single required
 * Creator element; field access means JAXB reads and writes the field directly rather than through
 * the accessors.
 */
package com.garravan.irt.pro.integration.directoryutils.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryOpenChangeListsIn", propOrder = {
    "creator"
})
public class QueryOpenChangeListsIn {

    // User id whose open change lists are asked for; the client sends it lower-cased.
    @XmlElement(name = "Creator", required = true)
    private String creator;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
