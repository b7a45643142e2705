package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.List;

/**
 * <p>Java class for GetStoredMessagesIn complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStoredMessagesIn", propOrder = {
    "webApplicationId",
    "messageIds",
    "recordingRequestIds",
    "testRunIds",
    "initMetadata",
    "initPayload",
    "chunkedMessageId",
    "offset"
})
public class GetStoredMessagesIn {

    // On unmarshal the collapsing adapter trims the value and turns each run of whitespace into
    // one space, as xs:token demands: "  a\n  b " becomes "a b".
    @XmlElement(name = "WebApplicationId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private String webApplicationId;
    // The three id lists all use the element name Id and differ only by their wrapper, e.g.
    // MessageIds holding Id a and Id b. A null list leaves the wrapper out; an empty list writes
    // an empty wrapper.
    @XmlElement(name = "Id")
    @XmlElementWrapper(name = "MessageIds")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private List<String> messageIds;
    @XmlElement(name = "Id")
    @XmlElementWrapper(name = "RecordingRequestIds")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private List<String> recordingRequestIds;
    @XmlElement(name = "Id")
    @XmlElementWrapper(name = "TestRunIds")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    private List<String> testRunIds;
    // Primitive, so an absent InitMetadata reads as false, and marshalling always writes the
    // element, even when it is false. The same holds for initPayload.
    @XmlElement(name = "InitMetadata")
    private boolean initMetadata;
    @XmlElement(name = "InitPayload")
    private boolean initPayload;
    // chunkedMessageId and offset are objects, so null leaves the element out, and an Offset of 0
    // stays distinct from no offset at all.
    @XmlElement(name = "ChunkedMessageId")
    private String chunkedMessageId;
    @XmlElement(name = "Offset")
    private Integer offset;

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

    /**
     * Gets the value of the messageIds property.
     *
     * @return possible object is
     * {@link List }{@code <}{@link String }{@code >}
     */
    public List<String> getMessageIds() {
        // Unlike the lazily created lists in the other request types, the list getters here return
        // null when nothing was set or received, so callers must check.
        return messageIds;
    }

    /**
     * Sets the value of the messageIds property.
     *
     * @param value allowed object is
     *              {@link List }{@code <}{@link String }{@code >}
     */
    public void setMessageIds(List<String> value) {
        this.messageIds = value;
    }

    /**
     * Gets the value of the recordingRequestIds property.
     *
     * @return possible object is
     * {@link List }{@code <}{@link String }{@code >}
     */
    public List<String> getRecordingRequestIds() {
        return recordingRequestIds;
    }

    /**
     * Sets the value of the recordingRequestIds property.
     *
     * @param value allowed object is
     *              {@link List }{@code <}{@link String }{@code >}
     */
    public void setRecordingRequestIds(List<String> value) {
        this.recordingRequestIds = value;
    }

    /**
     * Gets the value of the testRunIds property.
     *
     * @return possible object is
     * {@link List }{@code <}{@link String }{@code >}
     */
    public List<String> getTestRunIds() {
        return testRunIds;
    }

    /**
     * Sets the value of the testRunIds property.
     *
     * @param value allowed object is
     *              {@link List }{@code <}{@link String }{@code >}
     */
    public void setTestRunIds(List<String> value) {
        this.testRunIds = value;
    }

    /**
     * Gets the value of the initMetadata property.
     */
    public boolean isInitMetadata() {
        return initMetadata;
    }

    /**
     * Sets the value of the initMetadata property.
     */
    public void setInitMetadata(boolean value) {
        this.initMetadata = value;
    }

    /**
     * Gets the value of the initPayload property.
     */
    public boolean isInitPayload() {
        return initPayload;
    }

    /**
     * Sets the value of the initPayload property.
     */
    public void setInitPayload(boolean value) {
        this.initPayload = value;
    }

    /**
     * Gets the value of the chunkedMessageId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getChunkedMessageId() {
        return chunkedMessageId;
    }

    /**
     * Sets the value of the chunkedMessageId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setChunkedMessageId(String value) {
        this.chunkedMessageId = value;
    }

    /**
     * Gets the value of the offset property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setOffset(Integer value) {
        this.offset = value;
    }
}
