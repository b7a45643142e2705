/*
 * Stores a script test case whose arguments and expected result are kept as a JSON string and
 * exposed as a lazily parsed AdditionalData object. A class-wide Jackson mapper turns that string
 * into AdditionalData and back. Reads go through getDeserializedAdditionalData, which parses once
 * and caches the result, while setAdditionalData drops the cache so the next read parses again.
 * Edits made to the cached object reach the string only after serializeAdditionalData() is called.
 */
package com.garravan.irt.common.model.groovyide;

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
public class ScriptTestCase extends AbstractEntity {

    /**
     * Private and shared by every instance, so the settings made once in the static block below
     * hold for every call in this class.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper();

    static {
        jsonMapper.registerModule(new Jdk8Module());
        // Unknown keys in stored JSON are skipped instead of failing, and null fields are left out
        // on write; for example, an AdditionalData with only expectedResult set serializes with no
        // arguments key.
        jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        jsonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    // test case name
    private String name;

    // tracked object group ID this test case belongs to
    private String trackedObjectGroupId;

    // hash of tested function
    private String functionHash;

    // function arguments + expected execution result
    private String additionalData;

    // deserialized value of 'additionalData'
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for ScriptTestCase model.", additionalData), ex);
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null string yields a fresh empty AdditionalData rather than an error, so a test
            // case with no stored data still reads as an object whose arguments and result are
            // null.
            return serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for ScriptTestCase model.", serializedAdditionalData), ex);
        }
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            // Parsed only on first access, or after setAdditionalData cleared the cache; later
            // calls return the same object, so edits to it last until they are written back.
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {

        private List<Argument> arguments;

        private ScriptTestCaseRunResult expectedResult;
    }
}
