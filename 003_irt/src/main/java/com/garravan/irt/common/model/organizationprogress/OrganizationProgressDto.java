/*
 * Holds an organization's progress event for a license and keeps its extra details in two forms, a
 * JSON string and a lazily parsed AdditionalData object. The static jsonMapper converts between
 * them. getDeserializedAdditionalData parses the string on first access and caches the result,
 * setAdditionalData drops that cache, and serializeAdditionalData writes the cached or freshly
 * parsed object back into the string. Callers that edit the returned AdditionalData must then call
 * serializeAdditionalData, or the string keeps the old content.
 */
package com.garravan.irt.common.model.organizationprogress;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import net.minidev.json.annotate.JsonIgnore;

import static java.lang.String.format;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@RequiredArgsConstructor
public class OrganizationProgressDto {

    /**
     * Shared by every instance and configured once in the static block below, before any use.
     */
    private final static ObjectMapper jsonMapper = new ObjectMapper();

    static {
        // Jdk8Module adds Optional support. Unknown JSON properties are skipped instead of
        // failing, empty beans serialize without error, and null fields are left out, so an
        // AdditionalData with only dbType set serializes to a single property.
        jsonMapper.registerModule(new Jdk8Module());
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Wraps Jackson's checked failure in DataSerializationException, putting the object's toString
     * into the message.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                format("Error occurred while serializing additional data %s for OrganizationProgressDto model.", additionalData), ex
            );
        }
    }

    /**
     * A null input gives a new empty AdditionalData instead of failing, so a DTO with no stored
     * details still yields an object to fill in; malformed JSON raises
     * DataDeserializationException.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null ?
                jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) :
                new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                format("Error occurred while deserializing additional data %s for OrganizationProgressDto model.", serializedAdditionalData), ex
            );
        }
    }

    final String licenseId;

    final String organizationId;

    final OrganizationProgressEventType eventType;

    /**
     * Raw JSON form, the source that deserializedAdditionalData is parsed from.
     */
    String additionalData;

    @JsonIgnore
    AdditionalData deserializedAdditionalData;

    /**
     * Parses only while the cache is null, so edits to the returned object persist across calls
     * until setAdditionalData clears the cache.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    /**
     * Clearing the cache first makes the next getDeserializedAdditionalData parse the new string
     * instead of returning stale data.
     */
    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    /**
     * Copies the cached object's current state into the JSON string; with no cache it parses and
     * then re-serializes, which drops unknown and null properties.
     */
    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    public static class AdditionalData implements Serializable {

        private String garravanVersion;

        private String javaVersion;

        private String logonMode;

        private String dbType;

        private Integer migratedTestCasesNumber;

        private Integer migratedMessageGroupsNumber;

        public AdditionalData() {
        }

        public AdditionalData(String garravanVersion, String javaVersion, String logonMode, String dbType, Integer migratedTestCasesNumber, Integer migratedMessageGroupsNumber) {
            this.garravanVersion = garravanVersion;
            this.javaVersion = javaVersion;
            this.logonMode = logonMode;
            this.dbType = dbType;
            this.migratedTestCasesNumber = migratedTestCasesNumber;
            this.migratedMessageGroupsNumber = migratedMessageGroupsNumber;
        }
    }

}
