package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ActivateRecordingIn complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ActivateRecordingIn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RecordingIcoList" maxOccurs="unbounded" type="RecordingRequest"/>
 *         &lt;element name="WebApplicationId" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivateRecordingIn", propOrder = {
        "recordingRequests",
        "webApplicationId",
})
public class ActivateRecordingIn {
    // The element is named RecordingIcoList but the field is recordingRequests; propOrder lists
    // field names, not element names, so renaming the field means updating propOrder too.
    @XmlElement(name = "RecordingIcoList", required = true)
    private List<RecordingRequest> recordingRequests;
    // Marked required, but nothing in this class checks it; the field stays null until it is set
    // or unmarshalled.
    @XmlElement(name = "WebApplicationId", required = true)
    private String webApplicationId;

    /**
     * Gets the value of the recordingRequests property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRecordingRequests().add(newItem);
     * </pre>
     * <p>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RecordingRequest }
     */
    public List<RecordingRequest> getRecordingRequests() {
        // Creates the list on first access so callers can add items even when no RecordingIcoList
        // elements arrived; the list returned is the one this object holds.
        if (recordingRequests == null) {
            recordingRequests = new ArrayList<RecordingRequest>();
        }
        return this.recordingRequests;
    }

    // Null is accepted here; the next get then replaces it with a new empty list.
    public void setRecordingRequests(List<RecordingRequest> recordingRequests) {
        this.recordingRequests = recordingRequests;
    }

    /**
     * Gets the value of the webApplicationId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWebApplicationId() {
        return webApplicationId;
    }

    /**
     * Sets the value of the webApplicationId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWebApplicationId(String value) {
        this.webApplicationId = value;
    }

}
