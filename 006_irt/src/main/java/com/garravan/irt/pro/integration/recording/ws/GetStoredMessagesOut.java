package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GetStoredMessagesOut complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStoredMessagesOut", propOrder = {
    "storedMessages",
    "deferredMessageIds",
    "chunkedMessageId",
    "chunkedMessageSize",
    "payloadChunk",
    "errorMessage"
})
public class GetStoredMessagesOut {

    // Starts as an empty list, so the getter returns null only after setStoredMessages(null). An
    // empty list still writes an empty StoredMessages wrapper.
    @XmlElement(name = "Message", required = true)
    @XmlElementWrapper(name = "StoredMessages")
    private List<StoredMessage> storedMessages = new ArrayList<>();
    // Null by default, unlike storedMessages, so the DeferredMessageIds wrapper is left out
    // entirely until a list is set.
    @XmlElement(name = "Id")
    @XmlElementWrapper(name = "DeferredMessageIds")
    private List<String> deferredMessageIds;
    @XmlElement(name = "ChunkedMessageId")
    private String chunkedMessageId;
    // Integer rather than int, so the element is left out when no chunk size is set.
    @XmlElement(name = "ChunkedMessageSize")
    private Integer chunkedMessageSize;
    // JAXB maps byte[] to xs:base64Binary, so the chunk travels base64-encoded at about 4/3 of its
    // size: 3000 bytes become 4000 characters.
    @XmlElement(name = "PayloadChunk")
    private byte[] payloadChunk;
    @XmlElement(name = "ErrorMessage")
    private String errorMessage;

    /**
     * Gets the value of the storedMessages property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStoredMessages().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StoredMessage }
     *
     *
     */
    public List<StoredMessage> getStoredMessages() {
        return storedMessages;
    }

    // Replaces the list object itself; passing null here makes the getter return null.
    public void setStoredMessages(List<StoredMessage> storedMessages) {
        this.storedMessages = storedMessages;
    }

    /**
     * Gets the value of the deferredMessageIds property.
     *
     * @return possible object is
     * {@link List }{@code <}{@link String }{@code >}
     */
    public List<String> getDeferredMessageIds() {
        return deferredMessageIds;
    }

    /**
     * Sets the value of the deferredMessageIds property.
     *
     * @param value allowed object is
     *              {@link List }{@code <}{@link String }{@code >}
     */
    public void setDeferredMessageIds(List<String> value) {
        this.deferredMessageIds = value;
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
     * Gets the value of the chunkedMessageSize property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getChunkedMessageSize() {
        return chunkedMessageSize;
    }

    /**
     * Sets the value of the chunkedMessageSize property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setChunkedMessageSize(Integer value) {
        this.chunkedMessageSize = value;
    }

    /**
     * Gets the value of the payloadChunk property.
     *
     * @return possible object is
     * byte[]
     */
    public byte[] getPayloadChunk() {
        // Returns the held array itself, so changes made by the caller show up in this object; the
        // setter likewise keeps the caller's array.
        return payloadChunk;
    }

    /**
     * Sets the value of the payloadChunk property.
     *
     * @param value allowed object is
     *              byte[]
     */
    public void setPayloadChunk(byte[] value) {
        this.payloadChunk = value;
    }

    /**
     * Gets the value of the errorMessage property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the value of the errorMessage property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }
}
