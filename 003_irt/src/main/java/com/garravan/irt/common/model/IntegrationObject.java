/*
 * Represents one testable scenario on an agent system, with its owner, synchronization state, test
 * and recording settings, and counters. The platform data is held untyped in objectData and read
 * through getConcreteObjectData, which returns null rather than throwing on a type mismatch; the
 * CPI and Pro getters are typed shortcuts. getPlatform prefers the loaded agent and otherwise
 * derives the platform from objectType. TestConfiguration and RecordingConfiguration are nested
 * value classes that hold the per-object settings for test runs and for recording messages.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProcessingSide;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

/**
 * A scenario on a system (agent) that can be recorded and tested: a PI/PO object (ICO, agreement,
 * receiver determination) or a CPI iflow, chain, B2B scenario or API proxy. The system-specific data
 * sits in objectData (ProIntegrationObjectData or CpiIntegrationObjectData).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class IntegrationObject extends AbstractEntity {

    /**
     * Jackson ignores this field in both directions, so the organization id is neither written to
     * nor read from JSON and has to be set in code.
     */
    @JsonIgnore
    private String organizationId;
    private String agentId;
    private String agentSystemId;
    /**
     * getPlatform reads the agent's platform first. The agent is left out of toString, as are
     * senderScenario and objectData, so printing does not descend into these linked objects.
     */
    @ToString.Exclude
    private Agent agent;
    private String title;
    private String hash;
    private IntegrationObjectType objectType;
    private String hcpObjectDataId;
    private String proObjectDataId;
    private String trackedObjectGroupId;
    private Date lastSynchronizationDate;
    private boolean deleted;
    private TestConfiguration testConfiguration;
    private RecordingConfiguration recordingConfiguration;
    // The sender iflow whose messages start this scenario (see TestConfiguration.runOnSenderScenario)
    @ToString.Exclude
    private IntegrationObject senderScenario;
    /**
     * Typed as Object, so a wrong type shows up only at read time, where getConcreteObjectData
     * returns null instead of raising ClassCastException.
     */
    @ToString.Exclude
    private Object objectData;
    private int agentTestCasesCount;
    private int linkedTestCasesCount;
    private int totalInboundMessagesCountForAgentTestCases;
    private int totalInboundMessagesCountForLinkedTestCases;
    private int recordingRequestCount;

    @Override
    public String getEntityTitle() {
        return title;
    }

    /**
     * objectData as the given type, or null when it is missing or of another type.
     */
    public <T> T getConcreteObjectData(Class<T> objectDataClass) {
        // isInstance is false for null, so a missing objectData also gives null, and an instance
        // of a subclass of the requested type is accepted. Example: with CPI data set,
        // getProIntegrationObjectData returns null.
        return objectDataClass.isInstance(objectData) ? objectDataClass.cast(objectData) : null;
    }

    public CpiIntegrationObjectData getCpiIntegrationObjectData() {
        return getConcreteObjectData(CpiIntegrationObjectData.class);
    }

    public ProIntegrationObjectData getProIntegrationObjectData() {
        return getConcreteObjectData(ProIntegrationObjectData.class);
    }

    /**
     * The agent's platform when the agent is loaded, else the platform of the object type.
     */
    @JsonIgnore
    public Platform getPlatform() {
        // An agent with a null platform falls through to the type lookup; with neither an agent
        // platform nor an objectType, the result is null.
        if (agent != null && agent.getPlatform() != null) {
            return agent.getPlatform();
        }
        return objectType != null ? Platform.identifyPlatformByObjectType(objectType) : null;
    }

    /**
     * A chain is polled from its sender iflow through the chained iflows, so both must be known.
     */
    public void throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain() {
        // The checks run in order: no CPI data, then no sender iflow, then no chained iflows, each
        // raising IllegalStateException with the title and id. Reading the additional data can
        // also throw DataDeserializationException; it is parsed once and cached, so the second
        // check reuses it.
        CpiIntegrationObjectData cpiIntegrationObjectData = getCpiIntegrationObjectData();
        if (cpiIntegrationObjectData == null) {
            throw new IllegalStateException(String.format("Integration object %s (%s) has no CPI object data", title, id));
        }
        if (cpiIntegrationObjectData.getDeserializedAdditionalData().getSenderIFlow() == null) {
            throw new IllegalStateException(String.format("Sender iflow is missed in the iflow chain %s (%s)", title, id));
        }
        // isEmpty covers both null and empty, though getChainedIFlows never returns null.
        if (CollectionUtils.isEmpty(cpiIntegrationObjectData.getDeserializedAdditionalData().getChainedIFlows())) {
            throw new IllegalStateException(String.format("Chained iflows are missed in the iflow chain %s (%s)", title, id));
        }
    }

    @Data
    @Builder(toBuilder = true)
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TestConfiguration implements Serializable {
        private String itemIgnoreExpressions;
        private String messagePropertiesIgnoreExpressions;
        private String orderExpressions;
        private boolean useExpectedMessageEncodingDuringComparison;
        private boolean useAlphaNumericOrderNumber;
        private boolean dontCalculateOrderNumberForSingleEntry;
        private String comparisonStrategyType;
        private String ediFunctionalGroupCorrelationKey;
        private String ediMessageCorrelationKey;
        private int resultNotificationDelay;
        private boolean ignoreXmlAttributes;
        private boolean trimWhitespacesInXmlBeforeComparison;
        private boolean runOnSenderScenario;
        private String senderScenarioId;
        private String captionLabelOfMessageEntryToLookupTestIdentifiers;
        private boolean testWithMockData;
        private boolean testWithOrWithoutModulesAutomatically;
        private boolean testWithAgentSenderModules;
        private boolean testWithTransmissionNumberModule;
        private boolean stopMessageWhenProcessingIsFinished;
        private boolean test3rdStageMessageInBaselineTestCases;
        private boolean dontSkipAdapterSpecificPropertiesByDefaultDuringMessageSending;
        private String aggregationSettings;
        @Builder.Default
        private List<DynamicProperty> additionalMessagePropertiesToSendWithTestMessage = new ArrayList<>();
        private boolean validateReceiverIntegration;
        private boolean defineHeadersFromInboundMessageToSendForcibly;
        @Builder.Default
        private Set<String> headersToSendForcibly = new LinkedHashSet<>();
        @Builder.Default
        private RunStepsSelectionStrategy runStepsSelectionStrategy = RunStepsSelectionStrategy.EXCLUDE_RUN_STEPS;
        @Builder.Default
        private Set<String> runStepsFilter = new LinkedHashSet<>();
        private boolean useOnlyFinishingRunSteps;
    }

    /**
     * Plain field initializers give a new configuration a message count of 3, empty filter sets
     * and EXCLUDE_RUN_STEPS. Jackson builds it through the no-args constructor, so fields missing
     * from the JSON keep these values.
     */
    @Data
    @NoArgsConstructor
    public static class RecordingConfiguration implements Serializable {
        private int messageCount = 3;
        private boolean enablePerMessageAndPartnerCombinationStrategy;
        private int recordingPeriod;
        private String messageExpression;
        private String partnerExpression;
        /**
         * Insertion-ordered sets: filter entries keep the order in which they were added, and
         * duplicates are dropped.
         */
        private Set<String> messageFilter = new LinkedHashSet<>();
        private Set<String> partnerFilter = new LinkedHashSet<>();
        private String orderExpressions;
        private boolean useAlphaNumericOrderNumber;
        private boolean dontCalculateOrderNumberForSingleEntry;
        private boolean splitterModeEnabled;
        private String splitterId;
        private ProcessingSide splitterModeSide;
        private boolean record3rdStageMessage;
        private boolean recordAdapterPayloadsIfPossible;
        private boolean recordBiCaptionForInboundMessagesForcibly;
        private boolean downloadMplAttachments;
        private RunStepsSelectionStrategy runStepsSelectionStrategy = RunStepsSelectionStrategy.EXCLUDE_RUN_STEPS;
        private Set<String> runStepsFilter = new LinkedHashSet<>();
        private boolean useOnlyFinishingRunSteps;
    }
}
