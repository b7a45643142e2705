/*
 * Models one recorded message. It has plain columns for grouping, ordering and payload references,
 * plus an additionalData JSON string that records where the message was captured. That string is
 * parsed on first use into a cached AdditionalData, and setAdditionalData drops the cache. Edits
 * made to the cached object reach the string only when serializeAdditionalData is called. Display
 * titles and receiver hashes are derived from the parsed data. A second JSON list of run step
 * properties, nested inside it, is unpacked into traceMessageProperties by
 * parseTraceMessageProperties.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.garravan.commons.HashBuilder;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * A recorded message of a test case (inbound or outbound) with its payload reference. Details of
 * where it was recorded (sender, receiver, iflow step, topic) live in additionalData as JSON.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class Message extends AbstractEntity {

    /**
     * The anonymous TypeReference keeps the generic element type at runtime, so Jackson builds
     * RunStepProperty objects instead of a list of maps.
     */
    private static final TypeReference<List<RunStepProperty>> RUN_STEP_PROPERTIES_TYPE = new TypeReference<>() {
    };

    /**
     * Jackson leaves this field out of JSON, so it has to be set by code rather than read from
     * serialized input.
     */
    @JsonIgnore
    private String organizationId;
    private String testCaseId;
    private String recordingRequestId;
    private String groupId;
    private String orderNumber;
    private IntegrationObjectType objectType;
    private Direction direction;
    private MessageProcessingStage stage;
    private ProcessingType processingType;
    private FileType messageType;
    private String externalId;
    private String payloadId;
    private String messageDataId;
    private Date creationDate;
    private Date remoteProcessingDate;
    private String createdBy;
    private boolean tempMessage;
    private boolean testWithAggregator;
    private boolean hasConfidentialData;
    private String additionalData;

    /**
     * The parsed form of additionalData. It is null until first read, is rebuilt after
     * setAdditionalData, and is never written to JSON or printed by toString.
     */
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    // Filled by parseTraceMessageProperties from additionalData
    @ToString.Exclude
    private List<RunStepProperty> traceMessageProperties;

    @Override
    public String getEntityTitle() {
        // Reading the title parses additionalData. Malformed JSON therefore makes this getter
        // throw DataDeserializationException.
        return buildTitleFromAdditionalData(getDeserializedAdditionalData());
    }

    /**
     * The message itself, for use as a method reference (e.g. Message::getSelf as map value).
     */
    @JsonIgnore
    public Message getSelf() {
        return this;
    }

    public List<RunStepProperty> getTraceMessageProperties() {
        // Lazily creates the list, so callers never get null. Elements added to the returned list
        // change this message, but they are not written into additionalData.
        if (traceMessageProperties == null) {
            traceMessageProperties = new ArrayList<>();
        }
        return traceMessageProperties;
    }

    /**
     * Replaces traceMessageProperties with the properties stored in additionalData.
     */
    public void parseTraceMessageProperties() {
        // Replaces whatever the list held before, including elements added through the getter. A
        // blank or missing nested string gives an empty list, and nothing is written back to
        // additionalData.
        traceMessageProperties = AdditionalData.deserializeTraceMessageProperties(getDeserializedAdditionalData().getSerializedTraceMessageProperties());
    }

    public AdditionalData getDeserializedAdditionalData() {
        // A null additionalData yields a new empty AdditionalData, which is cached too. Later
        // edits to it persist only through serializeAdditionalData.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // Without this reset, the cache would keep returning the old content, and the next
        // serializeAdditionalData would overwrite the new string with it.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Call this after editing the object from getDeserializedAdditionalData and before the
        // string is stored. If nothing was cached, the string is parsed and re-serialized as is.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            // JsonProcessingException is wrapped in the unchecked DataSerializationException, with
            // the object's toString in the message.
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for Message model.", additionalData), ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Only null gets the empty default. Any other text, an empty string included, goes to
            // Jackson, and an IOException there becomes DataDeserializationException carrying the
            // raw text.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for Message model.", serializedAdditionalData), ex
            );
        }
    }

    /**
     * Hash of what identifies the receiving side of a message: platform, receiver party and
     * component, interface and topic. Messages with equal values give equal hashes.
     */
    public static String buildHashFromAdditionalData(AdditionalData additionalData) {
        // Only receiver-side fields take part, so messages from different senders to the same
        // receiver hash alike. A null platform is appended as null. Changing the set or order of
        // appended values changes every hash, so hashes built before and after such a change would
        // not match.
        return HashBuilder.init()
            .append(additionalData.getSourceSystemPlatform() != null ? additionalData.getSourceSystemPlatform().name() : null)
            .append(additionalData.getToParty())
            .append(additionalData.getToComponent())
            .append(additionalData.getInterfaceName())
            .append(additionalData.getInterfaceNamespace())
            .append(additionalData.getTopicName())
            .build();
    }

    /**
     * Readable title: the topic for event mesh messages, "iflow: step (activity)" for iflow steps,
     * else "sender -> receiver: {namespace}interface" from the parts that are set.
     */
    public static String buildTitleFromAdditionalData(AdditionalData additionalData) {
        // A null argument yields an empty title rather than an exception.
        if (additionalData == null) {
            return "";
        }
        // A topic takes precedence over every other field.
        if (StringUtils.isNotBlank(additionalData.getTopicName())) {
            return additionalData.getTopicName();
        }
        // stepName is used, falling back to modelStepId when stepName is blank. For example,
        // stepName blank, modelStepId "S1", iflowTechnicalName "F" and activity "A" give "F: S1
        // (A)".
        String step = StringUtils.defaultIfBlank(additionalData.getStepName(), additionalData.getModelStepId());
        if (StringUtils.isNotBlank(step)) {
            String title = StringUtils.isNotBlank(additionalData.getIflowTechnicalName())
                ? additionalData.getIflowTechnicalName() + ": " + step
                : step;
            return StringUtils.isNotBlank(additionalData.getActivity()) ? title + " (" + additionalData.getActivity() + ")" : title;
        }
        // Fallback for message headers. For example, fromComponent "S", toParty "P", toComponent
        // "R", namespace "N" and interfaceName "I" give "S -> P|R: {N}I". If every field is blank,
        // the result is "".
        String sender = joinNotBlank("|", additionalData.getFromParty(), additionalData.getFromComponent());
        String receiver = joinNotBlank("|", additionalData.getToParty(), additionalData.getToComponent());
        String parties = joinNotBlank(" -> ", sender, receiver);
        // When a namespace is set but the interface name is null, the result is just "{N}".
        String messageInterface = StringUtils.isNotBlank(additionalData.getInterfaceNamespace())
            ? "{" + additionalData.getInterfaceNamespace() + "}" + StringUtils.defaultString(additionalData.getInterfaceName())
            : StringUtils.defaultString(additionalData.getInterfaceName());
        return joinNotBlank(": ", parties, messageInterface);
    }

    private static String joinNotBlank(String separator, String... parts) {
        // Blank parts are dropped before joining, so no separator is left dangling at either end
        // or doubled.
        return Stream.of(parts).filter(StringUtils::isNotBlank).collect(Collectors.joining(separator));
    }

    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        private Platform sourceSystemPlatform;
        // PI/PO message header
        private String fromParty;
        private String fromComponent;
        private String interfaceName;
        private String interfaceNamespace;
        private String toParty;
        private String toComponent;
        private String message;
        private String partner;
        // Cloud Integration run step
        private String messageProcessingLogId;
        private String runId;
        private String modelStepId;
        private String stepName;
        /**
         * The boxed Integer types let an absent value stay null instead of becoming 0.
         */
        private Integer childCount;
        private String branchId;
        private String activity;
        private Integer splitIndex;
        private Integer multicastIndex;
        private String garravanSplitIndex;
        private String garravanMulticastIndex;
        private String iflowTechnicalName;
        private boolean relatesToFirstMpl;
        private boolean groupCanHaveMplAttachments;
        // Event mesh
        private String topicName;
        // JSON list of RunStepProperty
        private String serializedTraceMessageProperties;

        /**
         * Reads the JSON written by serializeTraceMessageProperties; blank input gives an empty
         * list.
         */
        public static List<RunStepProperty> deserializeTraceMessageProperties(String serializedTraceMessageProperties) {
            // Blank, empty or null text gives a new mutable empty list without calling Jackson.
            if (StringUtils.isBlank(serializedTraceMessageProperties)) {
                return new ArrayList<>();
            }
            try {
                List<RunStepProperty> properties = jsonMapper.readValue(serializedTraceMessageProperties, RUN_STEP_PROPERTIES_TYPE);
                // Null elements in the JSON array are dropped. The result is always a mutable
                // ArrayList.
                return properties.stream().filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new));
            } catch (IOException ex) {
                throw new DataDeserializationException(
                    String.format("Error occurred while deserializing trace message properties %s.", serializedTraceMessageProperties), ex
                );
            }
        }

        public static String serializeTraceMessageProperties(List<RunStepProperty> traceMessageProperties) {
            try {
                // A null list is written as "[]", so reading it back gives an empty list rather
                // than null.
                return jsonMapper.writeValueAsString(traceMessageProperties != null ? traceMessageProperties : new ArrayList<>());
            } catch (JsonProcessingException ex) {
                throw new DataSerializationException(
                    String.format("Error occurred while serializing trace message properties %s.", traceMessageProperties), ex
                );
            }
        }
    }
}
