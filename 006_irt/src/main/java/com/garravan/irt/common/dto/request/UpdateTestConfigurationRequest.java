/*
 * Request body carrying every editable test configuration setting, which
 * TestConfigurationStructMapper turns into a TestConfiguration. Most settings are primitives, so a
 * client that omits one sends false or zero. Only the run step selection fields and the extra
 * message property list start with values other than Java defaults.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.DynamicProperty;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Defaults follow TestConfiguration's builder defaults, so omitted values keep them.
 */
@Getter
@Setter
@ToString
public class UpdateTestConfigurationRequest {

    private String itemIgnoreExpressions;
    private String messagePropertiesIgnoreExpressions;
    private String orderExpressions;
    private boolean useExpectedMessageEncodingDuringComparison;
    private boolean useAlphaNumericOrderNumber;
    private boolean dontCalculateOrderNumberForSingleEntry;
    private String comparisonStrategyType;
    private String ediFunctionalGroupCorrelationKey;
    private String ediMessageCorrelationKey;
    /**
     * Primitive int, so an omitted delay arrives as zero.
     */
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
    /**
     * Starts empty rather than null so readers can iterate without a check; the setter can still
     * replace it with null.
     */
    private List<DynamicProperty> additionalMessagePropertiesToSendWithTestMessage = new ArrayList<>();
    private boolean validateReceiverIntegration;
    private boolean defineHeadersFromInboundMessageToSendForcibly;
    /**
     * A client that sends no strategy gets EXCLUDE_RUN_STEPS, which pairs with the run step names
     * in runStepsFilter.
     */
    private RunStepsSelectionStrategy runStepsSelectionStrategy = RunStepsSelectionStrategy.EXCLUDE_RUN_STEPS;
    /**
     * A LinkedHashSet drops repeated step names and keeps the order in which they were added.
     */
    private Set<String> runStepsFilter = new LinkedHashSet<>();
    private boolean useOnlyFinishingRunSteps;

}
