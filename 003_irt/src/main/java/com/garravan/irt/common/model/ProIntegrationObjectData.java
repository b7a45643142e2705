/*
 * Holds the PI/PO side of an integration object. It stores the message header used to find its
 * messages, plus an additionalData JSON string with scenario details. The string is parsed lazily
 * into a cached AdditionalData that setAdditionalData invalidates, and serializeAdditionalData
 * writes edits back. scenarioId and the bridge flag are read through that cache and are kept out
 * of the JSON output.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * PI/PO side of an integration object: the message header (sender, interface, receiver) its
 * messages are found by.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = "deserializedAdditionalData")
public class ProIntegrationObjectData extends AbstractEntity {

    /**
     * Sender, interface and receiver of the messages, serialized as a nested object.
     */
    private MessageHeaderID header;
    private String additionalData;

    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    /**
     * Kept out of JSON so this derived value is not emitted next to the additionalData that
     * already contains it. Reading it parses additionalData and may throw on malformed JSON.
     */
    @JsonIgnore
    public String getScenarioId() {
        return getDeserializedAdditionalData().getScenarioId();
    }

    // A bridge scenario pairs a synchronous and an asynchronous part (sync/async bridge).
    @JsonIgnore
    public boolean isPartOfTheBridgeScenario() {
        // Falls back to false when additionalData is null, because an empty AdditionalData is used
        // then.
        return getDeserializedAdditionalData().isPartOfTheBridgeScenario();
    }

    // Parsed lazily on first access and cached until setAdditionalData clears it.
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            // Failures are rethrown as the unchecked DataSerializationException.
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for ProIntegrationObjectData model.", additionalData), ex);
        }
    }

    // Null input, or the JSON text null, yields an empty AdditionalData rather than null.
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            AdditionalData result = serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : null;
            return result != null ? result : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for ProIntegrationObjectData model.", serializedAdditionalData), ex);
        }
    }

    public void setAdditionalData(String additionalData) {
        // Dropping the cache makes the next read parse the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // If the cache was never loaded, this parses and re-serializes the current string,
        // normalizing its JSON.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {

        /**
         * Fixes the Java serialization version of this nested class.
         */
        private static final long serialVersionUID = 1L;

        private String trackedObjectId;
        private String integrationFlowTitle;
        private String scenarioId;
        private ProcessingType scenarioProcessingType;
        /**
         * Primitive booleans default to false when absent from the JSON.
         */
        private boolean testSeparately;
        private boolean partOfTheBridgeScenario;
        private List<OutboundProcessing> outboundProcessingList;

        public List<OutboundProcessing> getOutboundProcessingList() {
            // The getter never returns null, even after a null setter call or an explicit JSON
            // null. The returned list is the stored one, so adding to it changes this object.
            if (outboundProcessingList == null) {
                outboundProcessingList = new ArrayList<>();
            }
            return outboundProcessingList;
        }
    }
}
