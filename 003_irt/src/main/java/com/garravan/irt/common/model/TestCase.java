/*
 * Models a test case: a titled set of recorded messages tied to the agent's object, system and
 * object type, with the status of its last run. Its one extra flag lives in an additionalData JSON
 * string. The string is parsed lazily into a cached AdditionalData, reset by setAdditionalData and
 * written back by serializeAdditionalData.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TestCaseType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Recorded message groups of an integration object (the agent object) that are replayed against
 * test objects.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TestCase extends AbstractEntity {

    /**
     * Jackson skips this field in both directions.
     */
    @JsonIgnore
    private String organizationId;
    private String title;
    private String agentObjectId;
    private String agentSystemId;
    private IntegrationObjectType agentObjectType;
    private TestCaseType testCaseType;
    private ResultStatus lastTestRunStatus;
    private Date creationDate;
    private String createdBy;
    private boolean hasConfidentialData;
    /**
     * The raw JSON is left out of toString. The parsed cache below is excluded as well.
     */
    @ToString.Exclude
    private String additionalData;

    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    @Override
    public String getEntityTitle() {
        // The title is the user-set title and may be null.
        return title;
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            // A null string gives an empty AdditionalData, so migratedFromProToCpi reads false.
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // The cache is dropped so the flag is read again from the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // A flag set on the cached object is lost unless this runs before the string is stored.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for TestCase model.", additionalData), ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Invalid JSON is wrapped in DataDeserializationException.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for TestCase model.", serializedAdditionalData), ex
            );
        }
    }

    /**
     * Its single primitive field makes an empty object serialize with the flag set to false.
     */
    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        // set on test cases copied from a PI/PO scenario to its Cloud Integration counterpart
        private boolean migratedFromProToCpi;
    }
}
