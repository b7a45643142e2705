/*
 * JAXB form of one recorded message, with elements written in the fixed propOrder. Only MessageId
 * is required, and the other references and the metadata read as null when absent. Chunked is a
 * primitive, so it reads as false when absent. toString leaves out the payload bytes.
 */
package com.garravan.irt.pro.integration.recording.ws;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>Java class for StoredMessage complex type: a message recorded by the agent component, with
 * its metadata and payload when they were asked for (InitMetadata, InitPayload).
 */
@Getter
@Setter
@ToString(exclude = "payload")
@NoArgsConstructor
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StoredMessage", propOrder = {
    "messageId",
    "parentMessageId",
    "recordingRequestId",
    "testRunId",
    "messageKey",
    "messageProcessingStage",
    "interfaceName",
    "interfaceNamespace",
    "timestamp",
    "metadata",
    "payload",
    "chunked"
})
public class StoredMessage {

    @XmlElement(name = "MessageId", required = true)
    private String messageId;
    @XmlElement(name = "ParentMessageId")
    private String parentMessageId;
    // Links the message to the RecordingRequest item with the same id.
    @XmlElement(name = "RecordingRequestId")
    private String recordingRequestId;
    @XmlElement(name = "TestRunId")
    private String testRunId;
    @XmlElement(name = "MessageKey")
    private String messageKey;
    // Plain text rather than MessageProcessingStage, so an unknown stage name from the agent is
    // read without error.
    @XmlElement(name = "MessageProcessingStage")
    private String messageProcessingStage;
    @XmlElement(name = "InterfaceName")
    private String interfaceName;
    @XmlElement(name = "InterfaceNamespace")
    private String interfaceNamespace;
    // Keeps the time zone the response gives.
    @XmlElement(name = "Timestamp")
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar timestamp;
    // Kept as one unparsed string.
    @XmlElement(name = "Metadata")
    private String metadata;
    // base64Binary in the message; null when the payload was not asked for.
    @XmlElement(name = "Payload")
    private byte[] payload;
    // True when the payload is larger than one response; the rest is read with ChunkedMessageId and
    // Offset of GetStoredMessagesIn.
    @XmlElement(name = "Chunked")
    private boolean chunked;
}
