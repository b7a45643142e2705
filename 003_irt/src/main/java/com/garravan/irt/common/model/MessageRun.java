/*
 * Holds one message's run within a test run: its identifiers, status, sending date, error text and
 * linked test run results. The additionalData string is the stored JSON form, and
 * getDeserializedAdditionalData decodes it lazily into a cached AdditionalData. setAdditionalData
 * clears that cache so the next read decodes again. Changes made to the cached object reach the
 * string only after serializeAdditionalData() is called. The @JsonIgnore marks keep the cache and
 * organizationId out of this entity's own JSON.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.enumeration.EntityType;
import com.garravan.irt.common.model.enumeration.RunStatus;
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
public class MessageRun extends AbstractEntity {

    @JsonIgnore
    private String organizationId;
    private String testRunId;
    private String inboundMessageId;
    private String messageGroupId;
    private String externalMessageId;
    private boolean aggregation;
    private RunStatus runStatus;
    private Date sendingDate;
    private String errorMessage;
    private String additionalData;
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;
    private String inboundPayloadId;
    private FileType messageType;
    private boolean hasConfidentialData;

    private List<TestRunResult> testRunResults;

    @Override
    public String getEntityTitle() {
        // The title is the inherited id, as the run has no name of its own.
        return id;
    }

    public EntityType getEntityType() {
        return EntityType.MESSAGE_RUN;
    }

    /**
     * Uses the shared jsonMapper; a JsonProcessingException is rethrown as
     * DataSerializationException, with the object's toString in the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for MessageRun model.", additionalData), ex
            );
        }
    }

    /**
     * A null string yields a new empty AdditionalData, never null; malformed JSON is rethrown as
     * DataDeserializationException.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null ?
                jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for MessageRun model.", serializedAdditionalData), ex
            );
        }
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // Drops the decoded copy so a stale value is never returned after the string changes.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Goes through the getter, so a run never decoded still writes back a value, and a null
        // string becomes an encoded empty AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    public static class AdditionalData implements Serializable {
        private String correlationId;
    }
}
