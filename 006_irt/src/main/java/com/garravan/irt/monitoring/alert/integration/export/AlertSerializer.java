/*
 * Turns alert export objects into XML or JSON text, and reads XML back into the matching subclass.
 * Both mappers share one configuration from configure. Every property without a view is always
 * written, dates are written as text rather than numbers, and unknown properties are ignored on
 * reading. The two write flags pick one of four serialization views, so attachment payloads and
 * the notification message appear only in the views that include them. Reading first parses a tree
 * to learn alertType, then binds the same text again to the class that dtoClass maps it to.
 */
package com.garravan.irt.monitoring.alert.integration.export;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Writes and reads AlertDto documents (root element "alert"). Attachment payloads and the
 * notification message are written only when asked for.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class AlertSerializer {

    /**
     * Built once and shared by all calls; a configured Jackson mapper may be used by many threads
     * at once.
     */
    private static final XmlMapper XML_MAPPER = configure(XmlMapper.builder()).build();
    private static final JsonMapper JSON_MAPPER = configure(JsonMapper.builder()).build();

    public static String toXmlDoc(AlertDto alertDto, boolean withAttachmentsPayload, boolean withNotificationMessage) throws JsonProcessingException {
        return XML_MAPPER.writerWithView(view(withAttachmentsPayload, withNotificationMessage)).writeValueAsString(alertDto);
    }

    public static String toJsonDoc(AlertDto alertDto, boolean withAttachmentsPayload, boolean withNotificationMessage) throws JsonProcessingException {
        return JSON_MAPPER.writerWithView(view(withAttachmentsPayload, withNotificationMessage)).writeValueAsString(alertDto);
    }

    /**
     * The class is chosen by the document's alertType.
     */
    public static AlertDto fromXmlDoc(String xmlDoc) throws IOException {
        // The document is parsed twice: this tree read only finds alertType, and the second read
        // below binds the whole text to the chosen class.
        JsonNode tree = XML_MAPPER.readTree(xmlDoc);
        JsonNode alertType = tree.get("alertType");
        if (alertType == null || alertType.isNull()) {
            throw new IOException("The alert document has no alertType");
        }
        // A name that isn't a Type constant makes valueOf throw IllegalArgumentException rather
        // than IOException.
        return XML_MAPPER.readValue(xmlDoc, dtoClass(AlertDto.Type.valueOf(alertType.asText())));
    }

    static Class<? extends AlertDto> dtoClass(AlertDto.Type type) {
        // The switch expression has no default, so adding a Type constant stops compilation until
        // it is mapped here.
        return switch (type) {
            case PRO_MESSAGE_ALERT, PRO_SCENARIO_ALERT -> ProAlert.class;
            case CPI_MESSAGE_ALERT, CPI_SCENARIO_ALERT -> CpiAlert.class;
            case CPI_METRIC_ALERT -> MetricAlert.class;
            case API_MGMT_ALERT -> ApiManagementAlert.class;
        };
    }

    /**
     * Example: attachments true and message false give AlertWithAttachmentPayloads; both false
     * give the plain Alert view.
     */
    private static Class<?> view(boolean withAttachmentsPayload, boolean withNotificationMessage) {
        if (withAttachmentsPayload && withNotificationMessage) {
            return SerializationViews.AlertWithAttachmentPayloadsAndNotificationMessage.class;
        }
        if (withAttachmentsPayload) {
            return SerializationViews.AlertWithAttachmentPayloads.class;
        }
        return withNotificationMessage ? SerializationViews.AlertWithNotificationMessage.class : SerializationViews.Alert.class;
    }

    /**
     * Generic over the builder, so the same three settings reach both the XML and the JSON
     * builder.
     */
    private static <M extends ObjectMapper, B extends com.fasterxml.jackson.databind.cfg.MapperBuilder<M, B>> B configure(B builder) {
        return builder
            .configure(MapperFeature.DEFAULT_VIEW_INCLUSION, true)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Views are interfaces so that the combined view includes the fields of both.
     */
    public static final class SerializationViews {

        private SerializationViews() {
        }

        public interface Alert {
        }

        public interface AlertWithAttachmentPayloads extends Alert {
        }

        public interface AlertWithNotificationMessage extends Alert {
        }

        public interface AlertWithAttachmentPayloadsAndNotificationMessage extends AlertWithAttachmentPayloads, AlertWithNotificationMessage {
        }
    }
}
