/*
 * Builds a message value from the raw body and the header map of a received JMS message.
 * fromBytesAndHeaders copies each header it knows into a field, turning every value into its
 * string form or null, and normalizes the destination name and the type. The byte body is left out
 * of toString, so logging an instance shows only its ids and names.
 */
package com.garravan.irt.testing.eventmesh.infrastructure.dto;

import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.Queue;
import jakarta.jms.Topic;

import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * A message read from an Event Mesh queue: its body and what the receiver routes need of the JMS
 * headers Camel hands over.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "byteBody")
public class EventMeshMessage {

    /**
     * Keys looked up in the header map. A key missing from the map leaves its field null.
     */
    static final String SAP_MPL_CORRELATION_ID_HEADER = "SAP_MplCorrelationId";
    static final String SAP_MESSAGE_PROCESSING_LOG_ID_HEADER = "SAP_MessageProcessingLogID";
    static final String JMS_CORRELATION_ID_HEADER = "JMSCorrelationID";
    static final String JMS_DESTINATION_HEADER = "JMSDestination";
    static final String JMS_TYPE_HEADER = "JMSType";
    static final String JMS_MESSAGE_ID_HEADER = "JMSMessageID";

    private String messageId;
    private String organizationId;
    private String agentId;
    private String jmsCorrelationId;
    private String sapMplCorrelationId;
    private String messageProcessingLogId;
    // topic or queue name, without a "topic://" or "queue://" prefix
    private String destinationName;
    // the message kind the publisher set (e.g. "Request"); empty when none was set
    private String type = "";
    private byte[] byteBody;

    /**
     * Never returns null. headers must not be null, because every field is read with headers.get.
     * A header absent from the map gives a null field, except type, which ends as an empty string.
     */
    public static EventMeshMessage fromBytesAndHeaders(byte[] body, Map<String, Object> headers) {
        EventMeshMessage eventMeshMessage = new EventMeshMessage();
        eventMeshMessage.setByteBody(body);
        eventMeshMessage.setMessageId(text(headers.get(JMS_MESSAGE_ID_HEADER)));
        eventMeshMessage.setOrganizationId(text(headers.get("organizationId")));
        eventMeshMessage.setAgentId(text(headers.get("agentId")));
        eventMeshMessage.setJmsCorrelationId(text(headers.get(JMS_CORRELATION_ID_HEADER)));
        eventMeshMessage.setSapMplCorrelationId(text(headers.get(SAP_MPL_CORRELATION_ID_HEADER)));
        eventMeshMessage.setMessageProcessingLogId(text(headers.get(SAP_MESSAGE_PROCESSING_LOG_ID_HEADER)));
        eventMeshMessage.setDestinationName(destinationName(headers.get(JMS_DESTINATION_HEADER)));
        // JMSType wins unless it is blank. For example, JMSType "" with type "Request" gives
        // "Request". When neither header is present, defaultString turns the null into "".
        String type = StringUtils.defaultIfBlank(text(headers.get(JMS_TYPE_HEADER)), text(headers.get("type")));
        eventMeshMessage.setType(StringUtils.defaultString(type));
        return eventMeshMessage;
    }

    /**
     * A Topic or Queue gives its plain name. Any other Destination, or any non-destination value,
     * falls back to its string form, which may still carry a prefix.
     */
    private static String destinationName(Object destination) {
        String name;
        try {
            if (destination instanceof Topic topic) {
                name = topic.getTopicName();
            } else if (destination instanceof Queue queue) {
                name = queue.getQueueName();
            } else if (destination instanceof Destination) {
                name = destination.toString();
            } else {
                name = text(destination);
            }
        } catch (JMSException ex) {
            // When the provider can't report the name, the destination's string form is used
            // instead, so a failing lookup never aborts the conversion.
            name = destination.toString();
        }
        if (name == null) {
            return null;
        }
        return StringUtils.removeStartIgnoreCase(StringUtils.removeStartIgnoreCase(name, "topic://"), "queue://");
    }

    private static String text(Object value) {
        // Null-preserving toString, used for every header value.
        return value != null ? value.toString() : null;
    }
}
