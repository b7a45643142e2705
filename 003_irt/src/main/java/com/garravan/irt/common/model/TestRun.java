/*
 * Models one execution of a test case against a test object, with status, timing and the agents
 * involved. Run settings such as an alternative test system agent are kept in an additionalData
 * JSON string. The string is parsed lazily into a cached AdditionalData, cleared by
 * setAdditionalData and written back by serializeAdditionalData. The two connect helpers use that
 * cache to choose the agent and system ids a run talks to.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TestCaseType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.common.model.stats.TestRunStatistics;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * One run of a test case against a test object. Messages are sent through the test system agent
 * when one is set in additionalData, else through the agent the test case was recorded on.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TestRun extends AbstractEntity {

    /**
     * Jackson does not read or write this field.
     */
    @JsonIgnore
    private String organizationId;
    private String testCaseId;
    private String testObjectId;
    private String testingTemplateRunId;
    private TestCaseType testCaseType;
    private ResultStatus status;
    private Date startDate;
    private Date endDate;
    private String runBy;
    private String agentId;
    private String agentSystemId;
    private String testSystemId;
    private boolean hasConfidentialData;
    /**
     * Defaults to 0 when not set.
     */
    private int notReceivedTestRunResultCount;
    private String additionalData;

    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    @ToString.Exclude
    private TestRunStatistics runtimeStatistics;

    @Override
    public String getEntityTitle() {
        // The title is the entity id.
        return id;
    }

    /**
     * The test system agent when one is set, else the agent of the test case.
     */
    public String getIdOfAgentToConnect() {
        String testSystemAgentId = getDeserializedAdditionalData().getTestSystemAgentId();
        // For example, with testSystemAgentId "T" and agentId "A" the result is "T". With
        // testSystemAgentId blank or null the result is "A".
        return StringUtils.isNotBlank(testSystemAgentId) ? testSystemAgentId : agentId;
    }

    public String getSystemIdOfAgentToConnect() {
        // Both the test system agent and testSystemId must be non-blank to pick testSystemId. With
        // an agent set but testSystemId blank, this returns agentSystemId while
        // getIdOfAgentToConnect still returns the test system agent.
        return StringUtils.isNotBlank(getDeserializedAdditionalData().getTestSystemAgentId()) && StringUtils.isNotBlank(testSystemId)
            ? testSystemId
            : agentSystemId;
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            // A null string yields an empty AdditionalData, so both connect helpers fall back to
            // agentId and agentSystemId.
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // Without this reset, the connect helpers would keep using the old test system agent.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Edits to the cached object, such as a new taskId, persist only through this call.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for TestRun model.", additionalData), ex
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
                String.format("Error occurred while deserializing additional data %s for TestRun model.", serializedAdditionalData), ex
            );
        }
    }

    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        // test configuration of the test object as it was when the run started
        private IntegrationObject.TestConfiguration usedTestConfiguration;
        private String testSystemAgentId;
        private String taskId;
        private String targetIFlowName;
        private boolean shouldUseMplCorrelationId;
        /**
         * Stays null, not an empty set, when absent from the JSON.
         */
        private Set<String> inboundMessageIdsFromMessageGroupsWhoseMessagesMetadataShouldBeInitializedAutomatically;
    }
}
