/*
 * Fetches one stored version of a PI/PO message through the caller's PollingHttpClient and reports
 * the outcome as a MessagePollingResult. The result is filled from the received message's ids
 * before the request, so it identifies the message whatever the outcome. The payload itself is
 * written into the ProReceivedMessage that was passed in.
 */
package com.garravan.irt.testing.polling.pi;

import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.common.dto.wspolling.MessagePollingStatus;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.pro.integration.jms.ProReceivedMessage;
import com.garravan.irt.pro.integration.util.PollingHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

/**
 * Loads the payload of one version (caption) of a PI/PO message from the system's message content
 * service.
 */
@Slf4j
@Service
public class PiMessagePayloadPollingProcessor {

    /**
     * Path of the message content service, passed to the client together with each request's query
     * parameters.
     */
    public static final String MESSAGE_CONTENT_PATH = "/mdt/messagecontent";

    /**
     * Puts the payload into the message and answers SUCCESSFUL; a version the system doesn't keep
     * gives NO_NEED_TO_DOWNLOAD, an error FAILED with its text. Synchronous messages are looked up
     * in the synchronous message store.
     */
    public MessagePollingResult loadMessagePayload(Agent agent,
                                                   ProReceivedMessage proReceivedMessage,
                                                   ProcessingType scenarioProcessingType,
                                                   PollingHttpClient pollingHttpClient) {
        // Filled before the request, so even a FAILED result carries the message id, root id,
        // interface, start time and stage.
        MessagePollingResult messagePollingResult = MessagePollingResult.builder()
            .externalId(proReceivedMessage.getMessageId())
            .messageEntryId(proReceivedMessage.getRootMessageId())
            .messageInterface(proReceivedMessage.getMessageInterface())
            .startTime(proReceivedMessage.getStartTime())
            .messageProcessingStage(proReceivedMessage.getMessageProcessingStage())
            .build();
        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> queryParameters = new LinkedHashMap<>();
        // The message key is preferred; without one, the message id addresses the content.
        queryParameters.put("messageKey", proReceivedMessage.getMessageKey() != null ? proReceivedMessage.getMessageKey() : proReceivedMessage.getMessageId());
        queryParameters.put("version", proReceivedMessage.getCaption());
        // Only BEST_EFFORT reads the synchronous store. Every other processing type, and a null
        // one, sends "false".
        queryParameters.put("synchronous", String.valueOf(scenarioProcessingType == ProcessingType.BEST_EFFORT));
        try {
            byte[] payload = pollingHttpClient.get(MESSAGE_CONTENT_PATH, queryParameters);
            // A null body is treated as a version that isn't kept. This is not an error, and the
            // message's payload stays unset.
            if (payload == null) {
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                messagePollingResult.setAdditionalMessage(String.format("Version %s of message %s is not kept on the system",
                    proReceivedMessage.getCaption(), proReceivedMessage.getMessageId()));
                return messagePollingResult;
            }
            proReceivedMessage.setPayload(payload);
            // Without an agent, the message keeps the organization id it already had.
            if (agent != null) {
                proReceivedMessage.setOrganizationId(agent.getOrganizationId());
            }
            messagePollingResult.setStatus(MessagePollingStatus.SUCCESSFUL);
        } catch (Exception ex) {
            log.warn("Can't load version {} of message {}: {}", proReceivedMessage.getCaption(), proReceivedMessage.getMessageId(), ex.getMessage());
            messagePollingResult.setStatus(MessagePollingStatus.FAILED);
            messagePollingResult.setAdditionalMessage(ExceptionUtils.getMessage(ex));
        }
        return messagePollingResult;
    }
}
