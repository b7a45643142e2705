package com.garravan.irt.testing.polling.pi.strategy;

import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.common.dto.wspolling.MessagePollingStatus;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.integration.jms.ProReceivedMessage;
import com.garravan.irt.pro.integration.util.PollingHttpClient;
import com.garravan.irt.testing.polling.pi.PiMessagePayloadPollingProcessor;
import com.garravan.irt.util.ProMessagesRetrievingWayResolver;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Adds the 2nd stage, EDI XML and child AFD payload loading used by async message group polling.
 */
abstract class AbstractAsyncMessageGroupPollingStrategy extends AbstractMessageGroupPollingStrategy {

    protected AbstractAsyncMessageGroupPollingStrategy(MessageRun messageRun, RecordingRequest recordingRequest, Agent agent,
                                                       IntegrationObject integrationObject, PollingHttpClient pollingHttpClient,
                                                       AdapterMessageMonitorClient adapterMessageMonitorClient, PiMessagePayloadPollingProcessor piMessagePayloadPollingProcessor) {
        super(messageRun, recordingRequest, agent, integrationObject, pollingHttpClient, adapterMessageMonitorClient, piMessagePayloadPollingProcessor);
    }

    /**
     * Loads outbound message from 2nd stage from a specified {@param rootAfd}. Decides to load an outbound message
     * for a specified {@param rootAfd} or create a {@link MessagePollingResult} with {@link MessagePollingStatus#NO_NEED_TO_DOWNLOAD} status.
     * <p>
     * If messages are not retrieved from the PI message log and a specified {@param rootAfd} doesn't have receiver
     * or the one is equal to virtual receiver of scenario, then we understand that we won't be able to find payload
     * by the specified {@param rootAfd}.
     * For such case we create a {@link MessagePollingResult} with {@link MessagePollingStatus#NO_NEED_TO_DOWNLOAD} status.
     * In all other cases we load an outbound message for a specified {@param rootAfd}.
     *
     * @param rootAfd a root AFD, from which we try to load 2nd stage outbound message
     * @return {@link MessagePollingResult} with either a real payload, or with {@link MessagePollingStatus#NO_NEED_TO_DOWNLOAD} status.
     */
    protected MessagePollingResult load2ndStageOutboundMessageFromRootAfdIfNeeds(AdapterFrameworkIrtData rootAfd) {
        // Skipped only when messages don't come from the PI message log and the root AFD has no
        // receiver or has the scenario's virtual receiver. The null check runs first so equals is
        // never called on null.
        if (!ProMessagesRetrievingWayResolver.resolve(agent, integrationObject).isPiMessageLog()
            && (rootAfd.getReceiverName() == null || rootAfd.getReceiverName().equals(piObjectData.getHeader().getReceiverComponentID()))) {
            getLogger().debug(
                "2nd stage outbound message payload won't be checked on root AFD entry {} (id: {}) because AFD either doesn't have receiver "
                    + "or it's equal to virtual receiver of scenario",
                rootAfd.getCompressedMessageInterface(),
                rootAfd.getMessageId()
            );
            // The skip result uses the AFTER_SENDER_MAPPING stage, the same stage a real load
            // would report.
            return MessagePollingResult.builder()
                .messageInterface(rootAfd.getCompressedMessageInterface())
                .status(MessagePollingStatus.NO_NEED_TO_DOWNLOAD)
                .startTime(rootAfd.getStartTime())
                .messageProcessingStage(MessageProcessingStage.AFTER_SENDER_MAPPING)
                .additionalMessage("Polling of 2nd stage outbound message is skipped because receiver is empty or equal to virtual receiver of scenario")
                .build();
        }
        return load2ndStageOutboundMessageFromRootAfd(rootAfd);
    }

    /**
     * Loads 2nd stage outbound message from a specified {@param rootAfd},
     * trying adapter payloads first if recording of adapter payloads is enabled.
     *
     * @param rootAfd Root AFD, from which we have to load a 2nd stage outbound message.
     * @return {@link MessagePollingResult} which contains either a real message, or a specific message polling status.
     */
    protected MessagePollingResult load2ndStageOutboundMessageFromRootAfd(AdapterFrameworkIrtData rootAfd) {
        // 1. Try to get out IRT friendly representation.
        if (isRecordAdapterPayloadsIfPossible()) {
            MessagePollingResult messagePollingResult;
            // Look into REST adapter payload.
            messagePollingResult = load2ndStageOutboundMessageFromRootAfd(rootAfd, CaptionType.REST_ADAPTER);
            if (isAdapterPayloadExist(messagePollingResult)) {
                return messagePollingResult;
            }

            // Otherwise look into CSV conversion payload.
            messagePollingResult = load2ndStageOutboundMessageFromRootAfd(rootAfd, CaptionType.CSV_CONVERSION);
            if (isAdapterPayloadExist(messagePollingResult)) {
                return messagePollingResult;
            }
        }
        // 2. Try to get out standard representation.
        return load2ndStageOutboundMessageFromRootAfd(rootAfd, CaptionType.STANDARD);
    }

    protected MessagePollingResult load2ndStageOutboundMessageFromRootAfd(AdapterFrameworkIrtData rootAfd, CaptionType captionType) {
        String caption = defineCaption(MessageProcessingStage.AFTER_SENDER_MAPPING, captionType);
        // The root AFD fills both AFD arguments, since the 2nd stage message is read from the root
        // entry itself.
        ProReceivedMessage proReceivedMessage = createOutboundMessageDto(rootAfd, rootAfd, MessageProcessingStage.AFTER_SENDER_MAPPING, caption);
        MessagePollingResult messagePollingResult = piMessagePayloadPollingProcessor.loadMessagePayload(
            agent,
            proReceivedMessage,
            piObjectData.getDeserializedAdditionalData().getScenarioProcessingType(),
            pollingHttpClient
        );
        // Interface and start time are overwritten from the root AFD, so the result always refers
        // to the root entry.
        messagePollingResult.setMessageInterface(rootAfd.getCompressedMessageInterface());
        messagePollingResult.setStartTime(rootAfd.getStartTime());
        return messagePollingResult;
    }

    /**
     * EDI XML is loaded only with the standard caption at the INBOUND_EDI_XML stage, without
     * trying adapter payloads.
     */
    protected MessagePollingResult loadEdiXmlMessage(AdapterFrameworkIrtData rootAfd) {
        String caption = defineCaption(MessageProcessingStage.INBOUND_EDI_XML, CaptionType.STANDARD);
        ProReceivedMessage proReceivedMessage = createOutboundMessageDto(rootAfd, rootAfd, MessageProcessingStage.INBOUND_EDI_XML, caption);
        MessagePollingResult messagePollingResult = piMessagePayloadPollingProcessor.loadMessagePayload(
            agent,
            proReceivedMessage,
            piObjectData.getDeserializedAdditionalData().getScenarioProcessingType(),
            pollingHttpClient
        );
        messagePollingResult.setMessageInterface(rootAfd.getCompressedMessageInterface());
        messagePollingResult.setStartTime(rootAfd.getStartTime());
        return messagePollingResult;
    }

    protected List<MessagePollingResult> load2ndStageFromChildAfds(List<AdapterFrameworkIrtData> allChildAfds,
                                                                   AdapterFrameworkIrtData rootAfd,
                                                                   ProMessagesRetrievingWay proMessagesRetrievingWay,
                                                                   String groupId) {
        // Ids of every AFD that at least one child names as its parent; children with no parent id
        // are skipped here.
        Set<String> parentIds = allChildAfds.stream()
            .map(AdapterFrameworkIrtData::getParentId)
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
        return allChildAfds.stream()
            .filter(childAfd -> {
                if (proMessagesRetrievingWay.isPiMessageLog()) {
                    // PI message log: keep children that are parents of other children, or direct
                    // children of the root. Example: root R, A (parent R), B (parent A): A is
                    // kept, B is not.
                    return parentIds.contains(childAfd.getMessageId()) || rootAfd.getMessageId().equals(childAfd.getParentId());
                } else {
                    // Other ways keep only leaf children, ones no other child points to. In the R,
                    // A, B example only B is kept.
                    return !parentIds.contains(childAfd.getMessageId());
                }
            })
            .peek(childAfd -> childAfd.setGroupId(groupId))
            .map(childAfd -> load2ndStageMessageFromAfd(childAfd, rootAfd))
            .collect(Collectors.toList());
    }
}
