/*
 * Base for the strategies that poll one PI/PO message group. It holds the message run or recording
 * request being served, the agent and integration object, and the clients used to reach the
 * system. Subclasses decide which AFD entries to read. This class gives them the caption for a
 * stage, builds the ProReceivedMessage for an entry, and loads a 2nd stage payload through
 * PiMessagePayloadPollingProcessor. A null recordingRequest turns off adapter payload recording.
 */
package com.garravan.irt.testing.polling.pi.strategy;

import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.common.dto.wspolling.MessagePollingStatus;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.integration.jms.ProReceivedMessage;
import com.garravan.irt.pro.integration.util.PollingHttpClient;
import com.garravan.irt.testing.polling.pi.PiMessagePayloadPollingProcessor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polling of the messages of one PI/PO message group for a message run (testing) or a recording
 * request: which version of a message to read and how.
 */
abstract class AbstractMessageGroupPollingStrategy {

    protected final MessageRun messageRun;
    protected final RecordingRequest recordingRequest;
    protected final Agent agent;
    protected final IntegrationObject integrationObject;
    protected final ProIntegrationObjectData piObjectData;
    protected final PollingHttpClient pollingHttpClient;
    protected final AdapterMessageMonitorClient adapterMessageMonitorClient;
    protected final PiMessagePayloadPollingProcessor piMessagePayloadPollingProcessor;

    protected AbstractMessageGroupPollingStrategy(MessageRun messageRun, RecordingRequest recordingRequest, Agent agent,
                                                  IntegrationObject integrationObject, PollingHttpClient pollingHttpClient,
                                                  AdapterMessageMonitorClient adapterMessageMonitorClient,
                                                  PiMessagePayloadPollingProcessor piMessagePayloadPollingProcessor) {
        this.messageRun = messageRun;
        this.recordingRequest = recordingRequest;
        this.agent = agent;
        this.integrationObject = integrationObject;
        // integrationObject must not be null. Its PI data is read once here and reused for every
        // load.
        this.piObjectData = integrationObject.getProIntegrationObjectData();
        this.pollingHttpClient = pollingHttpClient;
        this.adapterMessageMonitorClient = adapterMessageMonitorClient;
        this.piMessagePayloadPollingProcessor = piMessagePayloadPollingProcessor;
    }

    protected Logger getLogger() {
        // Looked up by the runtime class, so log lines carry the concrete strategy's name.
        return LoggerFactory.getLogger(getClass());
    }

    /**
     * Only a recording whose configuration asks for it records adapter payloads.
     */
    protected boolean isRecordAdapterPayloadsIfPossible() {
        // A null recording request, as when testing, or a recording without a used configuration
        // gives false.
        return recordingRequest != null
            && recordingRequest.getDeserializedAdditionalData().getUsedRecordingConfiguration() != null
            && recordingRequest.getDeserializedAdditionalData().getUsedRecordingConfiguration().isRecordAdapterPayloadsIfPossible();
    }

    protected boolean isAdapterPayloadExist(MessagePollingResult messagePollingResult) {
        // Only SUCCESSFUL counts. NO_NEED_TO_DOWNLOAD, which the processor gives for a version the
        // system doesn't keep, does not.
        return messagePollingResult != null && MessagePollingStatus.SUCCESSFUL.equals(messagePollingResult.getStatus());
    }

    /**
     * The message version of the stage ("BI" before the mapping, "AM" after it, "MS" for the
     * synchronous response), suffixed for the adapter representations, e.g. "AM_REST".
     */
    protected String defineCaption(MessageProcessingStage messageProcessingStage, CaptionType captionType) {
        String caption;
        // Both mapping stages read the version after the mapping. Every other stage falls to "BI".
        switch (messageProcessingStage) {
            case AFTER_SENDER_MAPPING:
            case AFTER_RESULT_MAPPING:
                caption = "AM";
                break;
            case SYNC_SERVICE_RESPONSE:
                caption = "MS";
                break;
            default:
                caption = "BI";
                break;
        }
        // For example, SYNC_SERVICE_RESPONSE with CSV_CONVERSION gives "MS_CSV", and
        // AFTER_RESULT_MAPPING with STANDARD gives "AM".
        switch (captionType) {
            case REST_ADAPTER:
                return caption + "_REST";
            case CSV_CONVERSION:
                return caption + "_CSV";
            default:
                return caption;
        }
    }

    /**
     * The message of an AFD entry at a stage, placed in the group of its root entry.
     */
    protected ProReceivedMessage createOutboundMessageDto(AdapterFrameworkIrtData afd, AdapterFrameworkIrtData rootAfd,
                                                          MessageProcessingStage messageProcessingStage, String caption) {
        // The root's message id becomes the root id, which the processor copies into the result's
        // message entry id, so every message of a group lands under its root entry. The group id
        // falls back to the root's when the entry's own is blank.
        return ProReceivedMessage.builder()
            .messageId(afd.getMessageId())
            .messageKey(afd.getMessageKey())
            .parentId(afd.getParentId())
            .rootMessageId(rootAfd.getMessageId())
            .groupId(StringUtils.defaultIfBlank(afd.getGroupId(), rootAfd.getGroupId()))
            .messageInterface(afd.getCompressedMessageInterface())
            .messageProcessingStage(messageProcessingStage)
            .caption(caption)
            .startTime(afd.getStartTime())
            .organizationId(agent.getOrganizationId())
            .build();
    }

    /**
     * The 2nd stage message of a child AFD entry of the root; interface and start time are the
     * child's.
     */
    protected MessagePollingResult load2ndStageMessageFromAfd(AdapterFrameworkIrtData afd, AdapterFrameworkIrtData rootAfd) {
        // Always the standard after-mapping caption, "AM".
        String caption = defineCaption(MessageProcessingStage.AFTER_SENDER_MAPPING, CaptionType.STANDARD);
        ProReceivedMessage proReceivedMessage = createOutboundMessageDto(afd, rootAfd, MessageProcessingStage.AFTER_SENDER_MAPPING, caption);
        // The scenario's processing type decides whether the synchronous store is read.
        MessagePollingResult messagePollingResult = piMessagePayloadPollingProcessor.loadMessagePayload(
            agent,
            proReceivedMessage,
            piObjectData.getDeserializedAdditionalData().getScenarioProcessingType(),
            pollingHttpClient
        );
        // Set on every outcome, FAILED and NO_NEED_TO_DOWNLOAD included.
        messagePollingResult.setMessageInterface(afd.getCompressedMessageInterface());
        messagePollingResult.setStartTime(afd.getStartTime());
        return messagePollingResult;
    }
}
