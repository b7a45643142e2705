/*
 * Describes a trading partner: a name and description followed by four repeated child elements
 * holding its identities, contacts, documents and messages. Each list is bound without a wrapper,
 * so in XML the Identity, Contact, Document and Message elements follow one another in propOrder
 * order. Unmarshalling appends one item per element. The getters build the lists on demand, and
 * callers add to or clear the returned lists rather than replacing them.
 */
package com.garravan.irt.pro.integration.tpm.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for TPMPartner complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TPMPartner", propOrder = {
    "name",
    "description",
    "identities",
    "contacts",
    "documents",
    "messages"
})
public class TPMPartner {

    // A plain string, with no uniqueness check here.
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    // These list fields stay null after unmarshalling when the document has no element of their
    // kind. Only the getters guarantee a non-null list, so any code reading these fields should go
    // through them.
    @XmlElement(name = "Identity")
    protected List<TPMIdentity> identities;
    @XmlElement(name = "Contact")
    protected List<TPMPartnerContact> contacts;
    // Each TPMDocument carries its full byte content, so a partner with many documents holds all
    // of them in memory at once.
    @XmlElement(name = "Document")
    protected List<TPMDocument> documents;
    @XmlElement(name = "Message")
    protected List<TPMMessage> messages;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the identities property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMIdentity> getIdentities() {
        if (identities == null) {
            identities = new ArrayList<TPMIdentity>();
        }
        return this.identities;
    }

    /**
     * Gets the value of the contacts property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMPartnerContact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<TPMPartnerContact>();
        }
        return this.contacts;
    }

    /**
     * Gets the value of the documents property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMDocument> getDocuments() {
        if (documents == null) {
            documents = new ArrayList<TPMDocument>();
        }
        return this.documents;
    }

    /**
     * Gets the value of the messages property. Returns the live list, created on first call, so
     * items are added to it directly and no setter exists.
     */
    public List<TPMMessage> getMessages() {
        if (messages == null) {
            messages = new ArrayList<TPMMessage>();
        }
        return this.messages;
    }

}
