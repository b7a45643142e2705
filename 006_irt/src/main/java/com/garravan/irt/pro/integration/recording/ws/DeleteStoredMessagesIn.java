package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for DeleteStoredMessagesIn complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DeleteStoredMessagesIn"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="MessageIDs" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteStoredMessagesIn", propOrder = {
    "messageIDs"
})
public class DeleteStoredMessagesIn {

    // Unlike the ids in DeleteRecordingIn, this element is optional, so a request with no
    // MessageIDs is valid and yields an empty list. There is no setter, so fill the list through
    // the getter.
    @XmlElement(name = "MessageIDs")
    protected List<String> messageIDs;

    /**
     * Gets the value of the messageIDs property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the messageIDs property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMessageIDs().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getMessageIDs() {
        // Created lazily so the getter never returns null; an instance holding no ids marshals
        // with no MessageIDs elements at all.
        if (messageIDs == null) {
            messageIDs = new ArrayList<String>();
        }
        return this.messageIDs;
    }

}
