/*
 * Transport item entity that keeps additional data in the same two forms as the transport: a JSON
 * string and a lazily parsed AdditionalData cache. setAdditionalData clears the cache, and
 * serializeAdditionalData() writes it back, so changes to the parsed object are lost unless that
 * call follows them. The tracked object's name and type are read through the loaded trackedObject
 * and appear only in JSON output. The nested AdditionalData holds validation errors and warnings
 * in lists created on first read.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One object of a transport on one landscape item. A target item points to the source item it was
 * made from through sourceTransportItemId.
 */
// name and type come from the loaded tracked object; written to JSON but not read back
@JsonIgnoreProperties(value = {"trackedObjectName", "trackedObjectType"}, allowGetters = true)
@Getter
@Setter
@ToString(callSuper = true)
public class TransportItem extends AbstractEntity {

    private String transportId;

    private String landscapeItemId;

    private TransportItemStatus status;

    private String trackedObjectId;

    // True for items taken from the source system. The tracked object id helpers of Transport
    // filter on this flag.
    private boolean sourceTransportItem;

    private String sourceTransportItemId;

    private String errorMessage;

    @ToString.Exclude
    private TrackedObject trackedObject;

    private String additionalData;

    // Lazily deserialized from additionalData
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    /**
     * Null when the tracked object is not loaded.
     */
    public String getTrackedObjectName() {
        return trackedObject != null ? trackedObject.getName() : null;
    }

    public TrackedObjectType getTrackedObjectType() {
        return trackedObject != null ? trackedObject.getObjectType() : null;
    }

    public AdditionalData getDeserializedAdditionalData() {
        // Parses once and caches the result. A parse failure throws and is retried on the next
        // call, and a null string yields an empty AdditionalData.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    // Wraps Jackson's checked exception in DataSerializationException, with the value in the
    // message.
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for TransportItem model.", additionalData),
                ex
            );
        }
    }

    // Only null maps to the empty object. Any other text must parse as AdditionalData, or
    // DataDeserializationException is thrown.
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for TransportItem model.", serializedAdditionalData),
                ex
            );
        }
    }

    public void setAdditionalData(String additionalData) {
        // Drops the cached object, so the next read parses the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Example: after getDeserializedAdditionalData().getValidationErrors().add(e), this call
        // stores the error in additionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    // Hidden from JSON because a getter that returns this would make the serializer recurse
    // without end.
    @JsonIgnore
    public TransportItem getSelf() {
        return this;
    }

    @Data
    public static class AdditionalData implements Serializable {

        // blocking validation errors
        private List<String> validationErrors;

        private List<String> validationWarnings;

        /**
         * Never returns null. The list is kept in the field, so errors added through it stay in
         * the object.
         */
        public List<String> getValidationErrors() {
            if (validationErrors == null) {
                validationErrors = new ArrayList<>();
            }
            return validationErrors;
        }

        public List<String> getValidationWarnings() {
            if (validationWarnings == null) {
                validationWarnings = new ArrayList<>();
            }
            return validationWarnings;
        }
    }
}
