/*
 * Creates a TestConfiguration from an update request through the type's builder. Each request
 * value is passed to the builder method of the same name, and build() produces the result. A null
 * request yields null before any builder is created. Two collections are copied first: the
 * additional message properties into an ArrayList and the run-steps filter into a LinkedHashSet.
 * Other values, such as the ignore expressions, order expressions and aggregation settings, are
 * passed on without a copy in this method.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.request.UpdateTestConfigurationRequest;
import com.garravan.irt.common.model.DynamicProperty;
import com.garravan.irt.common.model.IntegrationObject.TestConfiguration;
import com.garravan.irt.common.model.IntegrationObject.TestConfiguration.TestConfigurationBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TestConfigurationStructMapperImpl implements TestConfigurationStructMapper {

    @Override
    public TestConfiguration updateTestConfigurationRequestToTestConfiguration(UpdateTestConfigurationRequest updateTestConfigurationRequest) {
        if ( updateTestConfigurationRequest == null ) {
            return null;
        }

        // The result exists only after build() at the end, and any builder method not called here
        // leaves that field at the builder's default.
        TestConfigurationBuilder testConfiguration = TestConfiguration.builder();

        testConfiguration.itemIgnoreExpressions( updateTestConfigurationRequest.getItemIgnoreExpressions() );
        testConfiguration.messagePropertiesIgnoreExpressions( updateTestConfigurationRequest.getMessagePropertiesIgnoreExpressions() );
        testConfiguration.orderExpressions( updateTestConfigurationRequest.getOrderExpressions() );
        testConfiguration.useExpectedMessageEncodingDuringComparison( updateTestConfigurationRequest.isUseExpectedMessageEncodingDuringComparison() );
        testConfiguration.useAlphaNumericOrderNumber( updateTestConfigurationRequest.isUseAlphaNumericOrderNumber() );
        testConfiguration.dontCalculateOrderNumberForSingleEntry( updateTestConfigurationRequest.isDontCalculateOrderNumberForSingleEntry() );
        testConfiguration.comparisonStrategyType( updateTestConfigurationRequest.getComparisonStrategyType() );
        testConfiguration.ediFunctionalGroupCorrelationKey( updateTestConfigurationRequest.getEdiFunctionalGroupCorrelationKey() );
        testConfiguration.ediMessageCorrelationKey( updateTestConfigurationRequest.getEdiMessageCorrelationKey() );
        testConfiguration.resultNotificationDelay( updateTestConfigurationRequest.getResultNotificationDelay() );
        testConfiguration.ignoreXmlAttributes( updateTestConfigurationRequest.isIgnoreXmlAttributes() );
        testConfiguration.trimWhitespacesInXmlBeforeComparison( updateTestConfigurationRequest.isTrimWhitespacesInXmlBeforeComparison() );
        testConfiguration.runOnSenderScenario( updateTestConfigurationRequest.isRunOnSenderScenario() );
        testConfiguration.senderScenarioId( updateTestConfigurationRequest.getSenderScenarioId() );
        testConfiguration.captionLabelOfMessageEntryToLookupTestIdentifiers( updateTestConfigurationRequest.getCaptionLabelOfMessageEntryToLookupTestIdentifiers() );
        testConfiguration.testWithMockData( updateTestConfigurationRequest.isTestWithMockData() );
        testConfiguration.testWithOrWithoutModulesAutomatically( updateTestConfigurationRequest.isTestWithOrWithoutModulesAutomatically() );
        testConfiguration.testWithAgentSenderModules( updateTestConfigurationRequest.isTestWithAgentSenderModules() );
        testConfiguration.testWithTransmissionNumberModule( updateTestConfigurationRequest.isTestWithTransmissionNumberModule() );
        testConfiguration.stopMessageWhenProcessingIsFinished( updateTestConfigurationRequest.isStopMessageWhenProcessingIsFinished() );
        testConfiguration.test3rdStageMessageInBaselineTestCases( updateTestConfigurationRequest.isTest3rdStageMessageInBaselineTestCases() );
        testConfiguration.dontSkipAdapterSpecificPropertiesByDefaultDuringMessageSending( updateTestConfigurationRequest.isDontSkipAdapterSpecificPropertiesByDefaultDuringMessageSending() );
        // aggregationSettings is handed over as returned by the request, without the copy applied
        // to the two collections.
        testConfiguration.aggregationSettings( updateTestConfigurationRequest.getAggregationSettings() );
        // A null list skips the builder call, leaving that field at its default. A list of two
        // properties becomes a new ArrayList of the same two DynamicProperty objects in the same
        // order.
        List<DynamicProperty> additionalMessageProperties = updateTestConfigurationRequest.getAdditionalMessagePropertiesToSendWithTestMessage();
        if ( additionalMessageProperties != null ) {
            testConfiguration.additionalMessagePropertiesToSendWithTestMessage( new ArrayList<DynamicProperty>( additionalMessageProperties ) );
        }
        testConfiguration.validateReceiverIntegration( updateTestConfigurationRequest.isValidateReceiverIntegration() );
        testConfiguration.defineHeadersFromInboundMessageToSendForcibly( updateTestConfigurationRequest.isDefineHeadersFromInboundMessageToSendForcibly() );
        testConfiguration.runStepsSelectionStrategy( updateTestConfigurationRequest.getRunStepsSelectionStrategy() );
        // The LinkedHashSet copy keeps the request's iteration order, so a filter iterating "x",
        // "y" stays "x", "y" in the configuration.
        Set<String> runStepsFilter = updateTestConfigurationRequest.getRunStepsFilter();
        if ( runStepsFilter != null ) {
            testConfiguration.runStepsFilter( new LinkedHashSet<String>( runStepsFilter ) );
        }
        testConfiguration.useOnlyFinishingRunSteps( updateTestConfigurationRequest.isUseOnlyFinishingRunSteps() );

        // Builds the configuration only after every value, including the optional collections, has
        // been passed to the builder.
        return testConfiguration.build();
    }
}
