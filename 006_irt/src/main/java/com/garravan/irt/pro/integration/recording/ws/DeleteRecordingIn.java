package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for DeleteRecordingIn complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="DeleteRecordingIn"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="RecordingRequestIds" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteRecordingIn", propOrder = {
    "recordingRequestIds"
})
public class DeleteRecordingIn {

    // There is no setter: callers fill the list through the getter, and JAXB writes the field
    // directly because access is by field. The schema asks for at least one id, which nothing here
    // checks.
    @XmlElement(name = "RecordingRequestIds", required = true)
    protected List<String> recordingRequestIds;

    /**
     * Gets the value of the recordingRequestIds property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the recordingRequestIds property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRecordingRequestIds().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getRecordingRequestIds() {
        // Returns an empty list, never null, when no ids were set or received.
        if (recordingRequestIds == null) {
            recordingRequestIds = new ArrayList<String>();
        }
        return this.recordingRequestIds;
    }

}
