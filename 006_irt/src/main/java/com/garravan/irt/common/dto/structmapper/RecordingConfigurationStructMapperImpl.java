/*
 * Builds a new RecordingConfiguration from an update request, so the caller gets a fresh object
 * rather than a modified existing one. A null request yields null. Every value set here is read
 * from the request field of the same name, with no checks or defaulting. The three string sets
 * (message filter, partner filter and run-steps filter) are copied into LinkedHashSet instances,
 * which keep the source's iteration order. A null set is skipped, and the new object keeps its
 * initial value for that field.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.request.UpdateRecordingConfigurationRequest;
import com.garravan.irt.common.model.IntegrationObject.RecordingConfiguration;

import java.util.LinkedHashSet;
import java.util.Set;

public class RecordingConfigurationStructMapperImpl implements RecordingConfigurationStructMapper {

    @Override
    public RecordingConfiguration updateRecordingConfigurationRequestToRecordingConfiguration(UpdateRecordingConfigurationRequest updateRecordingConfigurationRequest) {
        if ( updateRecordingConfigurationRequest == null ) {
            return null;
        }

        RecordingConfiguration recordingConfiguration = new RecordingConfiguration();

        // Copying into a LinkedHashSet keeps order. A source set iterating "A", "B" yields a copy
        // that also iterates "A", "B", and later additions to the request's set do not reach the
        // configuration.
        Set<String> messageFilter = updateRecordingConfigurationRequest.getMessageFilter();
        if ( messageFilter != null ) {
            recordingConfiguration.setMessageFilter( new LinkedHashSet<String>( messageFilter ) );
        }
        Set<String> partnerFilter = updateRecordingConfigurationRequest.getPartnerFilter();
        if ( partnerFilter != null ) {
            recordingConfiguration.setPartnerFilter( new LinkedHashSet<String>( partnerFilter ) );
        }
        // Counts, flags and periods are copied one-to-one, and this method neither validates
        // ranges nor substitutes defaults.
        recordingConfiguration.setMessageCount( updateRecordingConfigurationRequest.getMessageCount() );
        recordingConfiguration.setEnablePerMessageAndPartnerCombinationStrategy( updateRecordingConfigurationRequest.isEnablePerMessageAndPartnerCombinationStrategy() );
        recordingConfiguration.setRecordingPeriod( updateRecordingConfigurationRequest.getRecordingPeriod() );
        recordingConfiguration.setMessageExpression( updateRecordingConfigurationRequest.getMessageExpression() );
        recordingConfiguration.setPartnerExpression( updateRecordingConfigurationRequest.getPartnerExpression() );
        // Unlike the three sets, orderExpressions is passed on as returned by the request, without
        // a copy made in this method.
        recordingConfiguration.setOrderExpressions( updateRecordingConfigurationRequest.getOrderExpressions() );
        recordingConfiguration.setUseAlphaNumericOrderNumber( updateRecordingConfigurationRequest.isUseAlphaNumericOrderNumber() );
        recordingConfiguration.setDontCalculateOrderNumberForSingleEntry( updateRecordingConfigurationRequest.isDontCalculateOrderNumberForSingleEntry() );
        recordingConfiguration.setSplitterModeEnabled( updateRecordingConfigurationRequest.isSplitterModeEnabled() );
        recordingConfiguration.setSplitterId( updateRecordingConfigurationRequest.getSplitterId() );
        recordingConfiguration.setSplitterModeSide( updateRecordingConfigurationRequest.getSplitterModeSide() );
        recordingConfiguration.setRecord3rdStageMessage( updateRecordingConfigurationRequest.isRecord3rdStageMessage() );
        recordingConfiguration.setRecordAdapterPayloadsIfPossible( updateRecordingConfigurationRequest.isRecordAdapterPayloadsIfPossible() );
        recordingConfiguration.setRecordBiCaptionForInboundMessagesForcibly( updateRecordingConfigurationRequest.isRecordBiCaptionForInboundMessagesForcibly() );
        recordingConfiguration.setDownloadMplAttachments( updateRecordingConfigurationRequest.isDownloadMplAttachments() );
        recordingConfiguration.setRunStepsSelectionStrategy( updateRecordingConfigurationRequest.getRunStepsSelectionStrategy() );
        // The run-steps filter gets the same null skip and LinkedHashSet copy as the message and
        // partner filters above.
        Set<String> runStepsFilter = updateRecordingConfigurationRequest.getRunStepsFilter();
        if ( runStepsFilter != null ) {
            recordingConfiguration.setRunStepsFilter( new LinkedHashSet<String>( runStepsFilter ) );
        }
        recordingConfiguration.setUseOnlyFinishingRunSteps( updateRecordingConfigurationRequest.isUseOnlyFinishingRunSteps() );

        return recordingConfiguration;
    }
}
