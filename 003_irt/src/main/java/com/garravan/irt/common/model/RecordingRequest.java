/*
 * Models a request to record messages for an integration object. It carries counters, state and
 * links to a template, test run and recording configuration. The configuration snapshot, fetch
 * policy and log ids it uses sit in an additionalData JSON string. That string is parsed lazily
 * into a cached AdditionalData, cleared by setAdditionalData and written back by
 * serializeAdditionalData.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.FetchPolicyType;
import com.garravan.irt.common.model.enumeration.RecordingStatus;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A request to record messages of an integration object until messageCount inbound messages are
 * received. With a testRunId set, the recorded messages are baselines for that test run.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class RecordingRequest extends AbstractEntity {

    /**
     * Jackson leaves this field out of JSON.
     */
    @JsonIgnore
    private String organizationId;
    private String integrationObjectId;
    private String testingTemplateId;
    private String testRunId;
    private String recordingConfigurationId;
    private RecordingStatus state;
    /**
     * Both counts are primitive ints, so they read 0 when never set.
     */
    private int messageCount;
    private int receivedInboundCount;
    private Date creationDate;
    private String createdBy;
    private boolean hasConfidentialData;
    private String additionalData;

    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    /**
     * The title is the entity id, because a request has no name of its own.
     */
    @Override
    public String getEntityTitle() {
        return id;
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            // A null string parses to an empty AdditionalData with no configuration, no policy and
            // an empty id list.
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // Clears the cache so the next getDeserializedAdditionalData reflects the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Edits to the cached object, including ids added to the lazily created list, reach
        // additionalData only through this call.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for RecordingRequest model.", additionalData), ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Malformed JSON becomes DataDeserializationException with the raw text in its
            // message.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for RecordingRequest model.", serializedAdditionalData), ex
            );
        }
    }

    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        // recording configuration of the integration object as it was when recording started
        private IntegrationObject.RecordingConfiguration usedRecordingConfiguration;
        /**
         * Stays null when absent from the JSON.
         */
        private FetchPolicyType fetchPolicy;
        // message processing logs to record when fetchPolicy is MPL_IDS
        private List<String> messageProcessingLogIds;

        public List<String> getMessageProcessingLogIds() {
            // Never returns null. The returned list is stored, so ids added to it are serialized
            // on the next serializeAdditionalData.
            if (messageProcessingLogIds == null) {
                messageProcessingLogIds = new ArrayList<>();
            }
            return messageProcessingLogIds;
        }
    }
}
