/*
 * Models a saved message monitor filter for an agent. Name, period, strategy, sender and receiver
 * are plain columns. The selected artifacts and statuses travel as an additionalData JSON string.
 * That string follows the same cycle as in Message: it is parsed lazily into a cached
 * AdditionalData, the cache is cleared by setAdditionalData, and edits are written back by
 * serializeAdditionalData.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterPeriod;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStatus;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStrategy;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A saved filter of the message monitor of an agent. Artifacts and statuses are kept in
 * additionalData as JSON.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class MessageMonitorFilter extends AbstractEntity {

    /**
     * Jackson skips this field, so it is never filled from or written to JSON.
     */
    @JsonIgnore
    private String organizationId;
    private String agentId;
    private String name;
    private MessageMonitorFilterPeriod period;
    private MessageMonitorFilterStrategy strategy;
    private String sender;
    private String receiver;
    private String customStatus;
    /**
     * The raw JSON is left out of toString, unlike in Message and TestRun.
     */
    @ToString.Exclude
    private String additionalData;

    /**
     * Holds the cached parse of additionalData. It is dropped whenever the string is replaced.
     */
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    @Override
    public String getEntityTitle() {
        // The title is the user-given name and may be null.
        return name;
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            // A null string yields an empty AdditionalData whose two lists are empty but not null.
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // The cache is cleared so the next read parses the new string instead of returning stale
        // lists.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Writes edits made to the cached lists back into additionalData. Without this call they
        // are lost.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for MessageMonitorFilter model.", additionalData), ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Malformed JSON is wrapped in DataDeserializationException, and the raw text is
            // included in its message.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for MessageMonitorFilter model.", serializedAdditionalData), ex
            );
        }
    }

    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        /**
         * Both lists start empty. When the JSON omits a field, Jackson leaves its default list in
         * place, but an explicit JSON null replaces it with null.
         */
        private List<MessageMonitorRuntimeArtifact> artifacts = new ArrayList<>();
        private List<MessageMonitorFilterStatus> statuses = new ArrayList<>();
    }

    /**
     * A deployed artifact the filter is limited to, with the runtime location it runs in.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class MessageMonitorRuntimeArtifact implements Serializable {
        /**
         * id and runtimeLocationId identify the deployment. name is carried alongside them for
         * display.
         */
        private String id;
        private String name;
        private String runtimeLocationId;
    }
}
