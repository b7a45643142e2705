/*
 * Alert consumer bound to one agent, with platform, filter condition, threshold rules and runtime
 * location kept in a JSON additionalData string. As in Alert, the parsed AdditionalData is cached
 * lazily, setAdditionalData drops the cache and serializeAdditionalData writes it back. Edits on
 * the parsed object must therefore be serialized before saving. getDefaultMessageTemplate builds a
 * notification text from that platform and the consumer type.
 */
package com.garravan.irt.common.model.supporttool;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Alert consumer of one agent. Its rules decide what happens with the alerts it polls.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class Consumer extends AbstractEntity {

    /**
     * Ignored by Jackson both ways, so JSON neither exposes nor sets it.
     */
    @JsonIgnore
    private String organizationId;

    private String name;

    private String agentId;

    private ConsumerType consumerType;

    private Date creationDate;

    private String createdBy;

    /**
     * JSON form of AdditionalData; set it through setAdditionalData so the cached parse is
     * dropped.
     */
    private String additionalData;

    // Lazily deserialized from additionalData
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    @ToString.Exclude
    private Agent agent;

    /**
     * Message template with XPath placeholders into the exported alert document. Metric alerts
     * carry no error message, API Management alerts add the proxy and the request.
     */
    @JsonIgnore
    public String getDefaultMessageTemplate() {
        // Every template starts with agent, time and type. For an API Management consumer that is
        // not a metric consumer, the proxy, URI and status lines follow, then the error message
        // line.
        StringBuilder template = new StringBuilder(
            "Agent: '${/alert/agentSystemId}'\nAlert time: ${/alert/alertTime}\nAlert type: ${/alert/alertType}"
        );
        // Reading the platform forces a parse of additionalData, which throws
        // DataDeserializationException on malformed JSON.
        if (Platform.API_MANAGEMENT.equals(getDeserializedAdditionalData().getPlatform())) {
            template.append("\nAPI proxy: ${/alert/apiProxyName}\nRequest URI: ${/alert/requestUri}\nStatus code: ${/alert/errorStatusCode}");
        }
        // A null consumerType is not METRIC_CONSUMER, so it still gets the error line.
        if (!ConsumerType.METRIC_CONSUMER.equals(consumerType)) {
            template.append("\nError message: ${/alert/errorMessage}");
        }
        return template.toString();
    }

    /**
     * Parses once and caches; a null string yields an empty AdditionalData that is cached as well.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    /**
     * A JsonProcessingException is rethrown unchecked with the object in the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for Consumer model.", additionalData),
                ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Null gives an empty AdditionalData; malformed JSON throws
            // DataDeserializationException wrapping the IOException.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for Consumer model.", serializedAdditionalData),
                ex
            );
        }
    }

    public void setAdditionalData(String additionalData) {
        // Dropping the cache first makes the next read parse the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Uses the getter, so a null additionalData is written back as the JSON of an empty
        // AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    /**
     * Returns this same object and is hidden from JSON, so serializing a consumer does not recurse
     * into itself.
     */
    @JsonIgnore
    public Consumer getSelf() {
        return this;
    }

    @Data
    public static class AdditionalData implements Serializable {

        private Platform platform;

        // CPI message processing log filter; metric consumers have none
        private String condition;

        private List<ThresholdRule> thresholdRules;

        private String runtimeLocationId;

        /**
         * Metric consumers are driven by threshold rules only, so their condition is cleared.
         */
        @JsonIgnore
        public void setConditionIfItIsNotMetricConsumer(String condition, ConsumerType consumerType) {
            // E.g. a METRIC_CONSUMER given condition "x" stores null; any other type, including a
            // null type, stores the given condition.
            this.condition = ConsumerType.METRIC_CONSUMER.equals(consumerType) ? null : condition;
        }
    }
}
