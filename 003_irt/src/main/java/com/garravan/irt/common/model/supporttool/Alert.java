/*
 * Stored alert that ties a consumer and rule to platform-specific metadata, attachments and a JSON
 * additionalData string. The string and its parsed AdditionalData form are kept in step:
 * getDeserializedAdditionalData parses lazily and caches, setAdditionalData drops the cache, and
 * serializeAdditionalData writes the cached object back. Edits made on the parsed object are
 * therefore lost unless serializeAdditionalData runs before saving. setAlertMetadata links the
 * metadata back to this alert, and getConcreteAlertMetadata checks its subclass against alertType
 * through getMetadataClass.
 */
package com.garravan.irt.common.model.supporttool;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.exception.ApplicationModelException;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Alert raised by a consumer and caught by one of its rules.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class Alert extends AbstractEntity {

    /**
     * Compared case-sensitively with the CPI message metadata status, so "retry" does not match.
     */
    private static final String RETRY_MESSAGE_STATUS = "RETRY";

    /**
     * Ignored by Jackson both ways, so clients neither see nor set it.
     */
    @JsonIgnore
    private String organizationId;

    private String consumerId;

    private String ruleId;

    // alerts muted as repeats share the group id of the alert that was notified
    private String groupId;

    private String correlationId;

    private AlertType alertType;

    private Date alertTime;

    // Calendar.DAY_OF_WEEK: Sunday is 1, Saturday 7
    private int dayOfWeek;

    private AlertStatus status;

    private NotificationsStatus notificationsStatus;

    private AlertReprocessingState reprocessingState;

    private String errorHash;

    /**
     * Raw JSON of AdditionalData, and the form that serializeAdditionalData refreshes.
     */
    @ToString.Exclude
    private String additionalData;

    // Lazily deserialized from additionalData
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    private AlertMetadata alertMetadata;

    @ToString.Exclude
    private Rule rule;

    @ToString.Exclude
    private List<BlobStoreEntry> attachments;

    // the metadata refers back to its alert, also when loaded from the database
    public void setAlertMetadata(AlertMetadata alertMetadata) {
        // Null metadata is stored without a back link; non-null metadata is pointed at this alert
        // even if it referred to another one.
        this.alertMetadata = alertMetadata;
        if (alertMetadata != null) {
            alertMetadata.setParentAlert(this);
        }
    }

    /**
     * Replaces a null list with an empty ArrayList and keeps it, so callers can add attachments to
     * the returned list directly.
     */
    public List<BlobStoreEntry> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    /**
     * The metadata checked against the alert type, so callers may cast it to the class of that
     * type (e.g. CpiAlertMetadata for CPI message alerts).
     */
    @JsonIgnore
    public AlertMetadata getConcreteAlertMetadata() {
        // Null when alertType is null or has no mapped class; the check is then skipped and the
        // metadata is returned as is.
        Class<? extends AlertMetadata> expectedClass = getMetadataClass(alertType);
        // Null metadata passes too; only metadata of the wrong subclass throws, e.g.
        // ProAlertMetadata on a CPI_METRIC_ALERT, which expects MetricAlertMetadata.
        if (alertMetadata != null && expectedClass != null && !expectedClass.isInstance(alertMetadata)) {
            throw new ApplicationModelException(
                String.format(
                    "Alert %s of type %s has metadata of type %s, expected %s",
                    id, alertType, alertMetadata.getClass().getSimpleName(), expectedClass.getSimpleName()
                )
            );
        }
        return alertMetadata;
    }

    /**
     * A CPI message alert whose message was still being retried when the alert was raised.
     */
    @JsonIgnore
    public boolean isCpiMessageAlertWithRetryStatus() {
        // The pattern variable binds only when the metadata is a CpiAlertMetadata, so null or
        // another subclass gives false without a cast; each && guards the next step against null.
        return AlertType.CPI_MESSAGE_ALERT.equals(alertType)
            && alertMetadata instanceof CpiAlertMetadata cpiAlertMetadata
            && cpiAlertMetadata.getMessageMetadata() != null
            && RETRY_MESSAGE_STATUS.equals(cpiAlertMetadata.getMessageMetadata().getStatus());
    }

    /**
     * Parses once and caches. A null additionalData gives a new empty AdditionalData, which is
     * cached too, so edits to it last until setAdditionalData clears the cache.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    /**
     * Static, so callers can build the string without an Alert; a JsonProcessingException is
     * rethrown unchecked with the object in the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for Alert model.", additionalData),
                ex
            );
        }
    }

    /**
     * Null input gives an empty AdditionalData instead of an error; malformed JSON throws
     * DataDeserializationException wrapping the IOException.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for Alert model.", serializedAdditionalData),
                ex
            );
        }
    }

    public void setAdditionalData(String additionalData) {
        // Clearing the cache first makes the next getDeserializedAdditionalData parse the new
        // string instead of returning the old object.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Goes through the getter, so an alert whose cache was never filled still writes a valid
        // object: a null additionalData becomes the JSON of an empty AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    /**
     * Mirrors the JsonSubTypes mapping on AlertMetadata; an AlertType missing here skips the check
     * in getConcreteAlertMetadata.
     */
    private static Class<? extends AlertMetadata> getMetadataClass(AlertType alertType) {
        if (alertType == null) {
            return null;
        }
        return switch (alertType) {
            case PRO_MESSAGE_ALERT, PRO_SCENARIO_ALERT -> ProAlertMetadata.class;
            case CPI_MESSAGE_ALERT, CPI_SCENARIO_ALERT -> CpiAlertMetadata.class;
            case CPI_METRIC_ALERT -> MetricAlertMetadata.class;
            case API_MGMT_ALERT -> ApiManagementAlertMetadata.class;
            // All six AlertType constants are covered above, so only an unmapped constant reaches
            // this arm.
            default -> null;
        };
    }

    @Data
    public static class AdditionalData implements Serializable {

        private String agentId;

        // set when the alert is muted as a repeat of an alert that was already notified
        private String alertIdForWhichNotificationsWereAlreadySent;
    }
}
