/*
 * One step within a run of a monitored message, linked by id to its metadata record and its run.
 * Its extra properties exist as the JSON string additionalData and as an AdditionalData object
 * that is parsed from it on first read and then cached. Edits to that object reach the string only
 * when serializeAdditionalData() is called, and setting a new string drops the cache.
 */
package com.garravan.irt.common.model.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CpiMonitoredMessageRunStep extends AbstractEntity {

    private String cpiMonitoredMessageMetadataId;
    private String cpiMonitoredMessageRunId;
    private String runId;
    private Integer childCount;
    private Date stepStart;
    private Date stepStop;
    private String stepId;
    private String modelStepId;
    private String branchId;
    private String status;
    private String error;
    private String activity;
    private String additionalData;
    /**
     * Kept out of JSON so only the string form is written. Lombok's toString reads it through the
     * getter, so printing a step also fills this cache.
     */
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;
    private CpiMonitoredMessageRunStepPayload cpiMonitoredMessageRunStepPayload;

    /**
     * Wraps Jackson's checked failure in a DataSerializationException, putting the object's
     * toString into the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                    String.format("Error occurred while serializing additional data %s for CpiMonitoredMessageRunStep model.", additionalData), ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null string yields a fresh AdditionalData whose runStepProperties list is null,
            // not empty, so callers get an object to fill rather than null.
            return serializedAdditionalData != null
                    ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                    String.format("Error occurred while deserializing additional data %s for CpiMonitoredMessageRunStep model.", serializedAdditionalData), ex
            );
        }
    }

    // Lazily deserialized from additionalData and cached
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    // Drops the cached deserialized form so it is rebuilt from the new value
    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Assigns the field directly rather than through setAdditionalData, so the cached object
        // stays in place and keeps matching the string just written.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        private List<RunStepProperty> runStepProperties;
    }
}
