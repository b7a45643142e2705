/*
 * Abstract export form of an alert, written to XML with root element "alert" or to JSON through
 * AlertSerializer, with a subclass per alert kind adding its own fields. fromAlert picks the
 * mapper overload from the alert type and casts the concrete metadata to match, while fromXmlDoc
 * reads a document back. Fields carrying a JsonView are written only when the serializer uses the
 * matching view, and the boolean flags of toXmlDoc and toJsonDoc decide this. toXmlDoc always
 * passes false for the third flag, which toJsonDoc fills from its notification message argument.
 */
package com.garravan.irt.monitoring.alert.integration.export;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.ApiManagementAlertMetadata;
import com.garravan.irt.common.model.supporttool.CpiAlertMetadata;
import com.garravan.irt.common.model.supporttool.MetricAlertMetadata;
import com.garravan.irt.common.model.supporttool.ProAlertMetadata;
import com.garravan.irt.monitoring.alert.integration.export.mapper.AlertExportMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@ToString
@FieldDefaults(level = AccessLevel.PROTECTED)
@JacksonXmlRootElement(localName = "alert")
public abstract class AlertDto {

    String agentSystemId;
    Platform platform;
    Type alertType;

    /**
     * In XML the list is wrapped in a possibleAlertTypes element, and each entry becomes a type
     * element.
     */
    @JacksonXmlProperty(localName = "type")
    @JacksonXmlElementWrapper(localName = "possibleAlertTypes")
    List<Type> possibleAlertTypes;

    String alertId;
    String groupId;
    String ruleId;
    String consumerId;
    Date alertTime;
    int dayOfWeek;
    boolean supportsReprocessing;

    RuleMetadata rule;

    /**
     * Written only under the notification-message view, so documents built without that view leave
     * it out.
     */
    @JsonView(AlertSerializer.SerializationViews.AlertWithNotificationMessage.class)
    String notificationMessage;

    @JacksonXmlProperty(localName = "attachment")
    @JacksonXmlElementWrapper(localName = "attachments")
    List<Attachment> attachments;

    /**
     * Lazily creates the list so that callers can add attachments without a null check; this
     * getter never returns null.
     */
    public List<Attachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    /**
     * An alert type outside the listed cases throws IllegalArgumentException, and a null type
     * throws NullPointerException from the enum switch. Metadata that does not match its type
     * fails the cast with ClassCastException.
     */
    public static AlertDto fromAlert(Alert alertModel) {
        AlertExportMapper alertExportMapper = AlertExportMapper.INSTANCE;
        return switch (alertModel.getAlertType()) {
            case PRO_SCENARIO_ALERT, PRO_MESSAGE_ALERT -> alertExportMapper.prepareAlertForExport((ProAlertMetadata) alertModel.getConcreteAlertMetadata());
            case CPI_SCENARIO_ALERT, CPI_MESSAGE_ALERT -> alertExportMapper.prepareAlertForExport((CpiAlertMetadata) alertModel.getConcreteAlertMetadata());
            case API_MGMT_ALERT -> alertExportMapper.prepareAlertForExport((ApiManagementAlertMetadata) alertModel.getConcreteAlertMetadata());
            case CPI_METRIC_ALERT -> alertExportMapper.prepareAlertForExport((MetricAlertMetadata) alertModel.getConcreteAlertMetadata());
            default -> throw new IllegalArgumentException("Unexpected alert type: " + alertModel.getAlertType());
        };
    }

    public static AlertDto fromXmlDoc(String xmlDoc) throws IOException {
        return AlertSerializer.fromXmlDoc(xmlDoc);
    }

    public String toXmlDoc(boolean withAttachmentsPayload) throws JsonProcessingException {
        return AlertSerializer.toXmlDoc(this, withAttachmentsPayload, false);
    }

    public String toJsonDoc(boolean withAttachmentsPayload, boolean withNotificationMessage) throws JsonProcessingException {
        return AlertSerializer.toJsonDoc(this, withAttachmentsPayload, withNotificationMessage);
    }

    public enum Platform {

        PRO, CPI, API_MANAGEMENT, API_HUB;

        /**
         * Maps by constant name, so every agent platform needs a constant of the same name here,
         * or valueOf throws IllegalArgumentException.
         */
        public static Platform fromAgentPlatform(com.garravan.irt.common.model.enumeration.Platform agentPlatform) {
            return Platform.valueOf(agentPlatform.name());
        }
    }

    public enum Type {

        PRO_MESSAGE_ALERT, PRO_SCENARIO_ALERT, CPI_MESSAGE_ALERT, CPI_METRIC_ALERT, CPI_SCENARIO_ALERT, API_MGMT_ALERT;

        /**
         * A null input gives null; otherwise the constant of the same name is returned, for
         * example CPI_METRIC_ALERT to CPI_METRIC_ALERT, and an unknown name throws.
         */
        public static Type fromAlertType(AlertType alertType) {
            if (alertType == null) {
                return null;
            }
            return Type.valueOf(alertType.name());
        }

        /**
         * A null list gives null; otherwise the result keeps the input's order and size, and null
         * entries stay null.
         */
        public static List<Type> fromAlertTypes(List<AlertType> alertTypes) {
            if (alertTypes == null) {
                return null;
            }
            List<Type> transformed = new ArrayList<>();
            alertTypes.forEach(alertTypeToTransform -> transformed.add(fromAlertType(alertTypeToTransform)));
            return transformed;
        }
    }

    @Getter
    @Setter
    @ToString
    @JsonPropertyOrder({"id", "title", "labels", "criticality"})
    public static class RuleMetadata {

        private String id;
        private String title;

        // In XML the labels are wrapped in a labels element, with each value in its own label
        // element.
        @JacksonXmlProperty(localName = "label")
        @JacksonXmlElementWrapper(localName = "labels")
        private List<String> labels;
        private int criticality;
    }

    @Getter
    @Setter
    @ToString
    public static class Attachment {

        private String id;
        private String name;

        /**
         * This field, extension and payload are written only under the attachment-payload view, so
         * without it an attachment exports just its id and name.
         */
        @JsonView(AlertSerializer.SerializationViews.AlertWithAttachmentPayloads.class)
        private String fileNameWithExtension;

        @JsonView(AlertSerializer.SerializationViews.AlertWithAttachmentPayloads.class)
        private String extension;

        @ToString.Exclude
        @JsonView(AlertSerializer.SerializationViews.AlertWithAttachmentPayloads.class)
        private String payload;

        /**
         * The raw bytes are never written by Jackson and are kept out of toString, as is the
         * payload string above.
         */
        @ToString.Exclude
        @JsonIgnore
        private byte[] originalPayload;
    }

}
