/*
 * Transport entity that keeps its additional data in two forms: a JSON string, and a lazily parsed
 * AdditionalData object for code to read and change. getDeserializedAdditionalData parses once and
 * caches the result, and setAdditionalData drops that cache. serializeAdditionalData() writes the
 * cached object back into the string; it must follow any change to the object, or the string stays
 * stale. The item and ticket lists are created on first read, and the tracked object id helpers
 * split items into source and target.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Transport of tracked objects to one landscape. Source items hold the objects taken from the
 * source system, the other items the objects created or updated on the target systems.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class Transport extends AbstractEntity {

    /**
     * Kept out of JSON in both directions.
     */
    @JsonIgnore
    private String organizationId;

    private String name;

    private String technicalTransportId;

    private String landscapeId;

    private TransportStatus status;

    private String batchId;

    private boolean active;

    // null until the transport is validated
    private Boolean valid;

    private Date creationDate;

    private String createdBy;

    private String importedBy;

    private boolean possibleToImport;

    private boolean possibleToRollback;

    private boolean possibleToCompleteTransport;

    /**
     * Raw JSON form of AdditionalData.
     */
    private String additionalData;

    // Lazily deserialized from additionalData
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    @ToString.Exclude
    private Landscape landscape;

    private List<TransportItem> transportItems;

    @ToString.Exclude
    private List<Ticket> tickets;

    /**
     * Parsed on first call and cached. A null additionalData yields an empty AdditionalData.
     */
    public AdditionalData getDeserializedAdditionalData() {
        // A failed parse throws and leaves the cache empty, so every later call tries to parse
        // again.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    /**
     * Uses the shared jsonMapper. Jackson's checked exception is rethrown as
     * DataSerializationException, with the value in the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for Transport model.", additionalData),
                ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Only null gets the empty object. Any other text must parse as AdditionalData.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for Transport model.", serializedAdditionalData),
                ex
            );
        }
    }

    public void setAdditionalData(String additionalData) {
        // Clearing the cache first keeps it from holding data parsed from the previous string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // A null additionalData becomes the JSON of an empty AdditionalData here, because the
        // getter supplies one.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    /**
     * Never returns null. The created list is stored in the field, so items added through it stay
     * on the transport.
     */
    public List<TransportItem> getTransportItems() {
        if (transportItems == null) {
            transportItems = new ArrayList<>();
        }
        return transportItems;
    }

    public List<Ticket> getTickets() {
        if (tickets == null) {
            tickets = new ArrayList<>();
        }
        return tickets;
    }

    /**
     * Tracked objects of the source items, in item order; items without a tracked object are
     * skipped.
     */
    @JsonIgnore
    public List<String> getSourceTrackedObjectIds() {
        return collectTrackedObjectIds(true);
    }

    /**
     * Tracked objects of the target (non-source) items, in item order.
     */
    @JsonIgnore
    public List<String> getTargetTrackedObjectIds() {
        return collectTrackedObjectIds(false);
    }

    private List<String> collectTrackedObjectIds(boolean sourceItems) {
        // Example: items (source t1, target t2, source with no tracked object) give [t1] for true
        // and [t2] for false. Stream.toList returns an unmodifiable list.
        return getTransportItems().stream()
            .filter(transportItem -> transportItem.isSourceTransportItem() == sourceItems)
            .map(TransportItem::getTrackedObjectId)
            .filter(Objects::nonNull)
            .toList();
    }

    @Data
    public static class AdditionalData implements Serializable {

        private String transportProcessErrorMessage;

        // non-blocking warning of the last transport process
        private String warningMessage;

        private ImportProcessInfo importProcessInfo;
    }
}
