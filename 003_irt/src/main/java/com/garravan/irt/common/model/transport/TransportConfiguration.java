/*
 * Entity holding landscape, tracked object group and tracked object ids, a transport-denied flag
 * and extra settings stored as a JSON string. A shared static Jackson mapper converts that string
 * to and from AdditionalData. getDeserializedAdditionalData parses on first use and caches the
 * result, setAdditionalData drops the cache, and serializeAdditionalData() writes the cached
 * object back to the string. Edits to the cached object reach the string only after that last
 * call.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TransportConfiguration extends AbstractEntity {
    protected transient static final ObjectMapper jsonMapper = new ObjectMapper();

    public static final String PWD_STUB = "<non-blank pwd>";

    public static final String ENCRYPTED_VALUE_STUB = "<non-blank value>";

    private String landscapeId;

    private String trackedObjectGroupId;

    private String trackedObjectId;

    private boolean transportDenied;

    private String additionalData;

    /**
     * Ignored by Jackson because it is derived from additionalData.
     */
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;


    static {
        // Adds Jackson support for Optional and other JDK 8 types.
        jsonMapper.registerModule(new Jdk8Module());
        // On read, unknown properties are ignored. On write, empty beans do not fail and null
        // fields are left out.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }


    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AdditionalData implements Serializable {
        private TransportConfigurationData transportConfigurationData;
    }


    /**
     * Failures are wrapped in DataSerializationException, which must be unchecked because the
     * method declares no exception, and the message includes the value's toString.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for TransportConfiguration model.", additionalData), ex
            );
        }
    }


    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null string gives an empty AdditionalData rather than null.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for TransportConfiguration model.", serializedAdditionalData),
                ex
            );
        }
    }


    // Lazily deserialized from the stored JSON on first access
    public AdditionalData getDeserializedAdditionalData() {
        // A parse failure throws DataDeserializationException and leaves the cache empty, so the
        // next call parses again.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }


    public void setAdditionalData(String additionalData) {
        // Clearing the cache makes the next read parse the new string instead of returning the old
        // object.
        deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }


    public void serializeAdditionalData() {
        // If nothing is cached, the string is first parsed, so it round-trips through the mapper
        // and loses unknown properties; a null additionalData becomes {} because null fields are
        // omitted.
        additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }
}
