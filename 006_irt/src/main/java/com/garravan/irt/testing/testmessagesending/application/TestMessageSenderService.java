/*
 * Entry points for message sending, with parameters bound from Apache Camel exchange headers.
 * sendMessage can wait a configured delay, then loads the test run's agent to connect and builds
 * its request context. It passes the message to the TestMessageSender that
 * MessageSenderAdapterFactory picks for it. handleErrorDuringMessageSending stores a
 * sent-with-error status and message. finishMessageSending removes the message's entry from the
 * per-agent list of in-progress sends kept in the Hazelcast map
 * currentlyProcessedSendMessageDataQueue.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.testcaserunning.SendMessageData;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.framework.util.HazelcastUtils;
import com.garravan.irt.testing.testmessagesending.application.factory.MessageSenderAdapterFactory;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Service responsible for sending test messages
 */
@Service
public class TestMessageSenderService {

    private static final Logger log = LoggerFactory.getLogger(TestMessageSenderService.class);

    /**
     * Milliseconds to sleep before each send, since Thread.sleep takes milliseconds; the default
     * of 0 skips the pause.
     */
    private final int delayDuringMessageSending;

    private final AgentDao agentDao;
    private final MessageRunDao messageRunDao;
    private final RequestContextCreationService requestContextCreationService;
    private final HazelcastInstance hazelcastInstance;
    private final MessageSenderAdapterFactory messageSenderAdapterFactory;

    public TestMessageSenderService(
        @Value("${irt.testing.delay-during-message-sending:0}") int delayDuringMessageSending,
        AgentDao agentDao,
        MessageRunDao messageRunDao,
        RequestContextCreationService requestContextCreationService,
        MessageSenderAdapterFactory messageSenderAdapterFactory,
        HazelcastInstance hazelcastInstance
    ) {
        this.delayDuringMessageSending = delayDuringMessageSending;
        this.agentDao = agentDao;
        this.messageRunDao = messageRunDao;
        this.requestContextCreationService = requestContextCreationService;
        this.messageSenderAdapterFactory = messageSenderAdapterFactory;
        this.hazelcastInstance = hazelcastInstance;
    }

    public void sendMessage(@Header("testRun") TestRun testRun, @Header("inboundMessage") Message inboundMessage) {
        log.debug("#sendMessage(TestRun testRun, Message inboundMessage): {}, {}", testRun, inboundMessage);
        // Always non-batch here, so every DAO call and the chosen sender run with batchMode false.
        boolean batchMode = false;
        if (delayDuringMessageSending > 0) {
            try {
                // An interrupt during the pause is only logged, and sending continues.
                Thread.sleep(delayDuringMessageSending);
            } catch (InterruptedException ex) {
                log.error("InterruptedException: ", ex);
            }
        }
        RequestContext requestContext;
        Agent agentToConnect;
        // Only the agent lookup and request context creation are guarded; a failure in either is
        // recorded on the message run, and the method returns without sending.
        try {
            agentToConnect = agentDao.getById(testRun.getIdOfAgentToConnect(), batchMode);

            if (agentToConnect == null) {
                String errorMessage = String.format("Agent with id %s not found", testRun.getIdOfAgentToConnect());
                log.error(errorMessage);
                messageRunDao.saveErrorMessageByTestRunIdAndInboundMessageId(testRun.getId(), inboundMessage.getId(), errorMessage, batchMode);
                return;
            }

            requestContext = requestContextCreationService.createRequestContextSettingClientIdAndSecretConnectionProperties(agentToConnect);
        } catch (Exception ex) {
            String errorMessage = String.format("Unexpected error occurred in sendMessage method: %s", ex.getMessage());
            log.error(errorMessage, ex);
            messageRunDao.saveErrorMessageByTestRunIdAndInboundMessageId(testRun.getId(), inboundMessage.getId(), errorMessage, batchMode);
            return;
        }

        // Exceptions from the chosen sender are not caught here and propagate to the caller, such
        // as an IFlowIsNotDeployedException rethrown by the CPI sender.
        TestMessageSender testMessageSender = messageSenderAdapterFactory.getMessageSenderAdapter(inboundMessage);
        testMessageSender.sendMessage(inboundMessage, testRun, agentToConnect, requestContext, batchMode);
    }

    public void handleErrorDuringMessageSending(
        @Header("testRunId") String testRunId,
        @Header("inboundMessageId") String inboundMessageId,
        @Header("errorMessage") String errorMessage
    ) {
        // Writes with batchMode false, matching sendMessage.
        messageRunDao.setSentWithErrorStatusAndSaveErrorMessageByTestRunIdAndInboundMessageId(
            testRunId,
            inboundMessageId,
            errorMessage,
            false
        );
    }

    public void finishMessageSending(
        @Header("testRun") TestRun testRun,
        @Header("inboundMessage") Message inboundMessage,
        @Header("automaticMessagePollingRequestId") String automaticMessagePollingRequestId
    ) {
        log.debug(
            "#finishMessageSending(TestRun testRun, Message inboundMessage, String automaticMessagePollingRequestId): {}, {}, {}",
            testRun, inboundMessage, automaticMessagePollingRequestId
        );
        // Maps an agent id to the SendMessageData entries currently being sent through that agent.
        IMap<String, List<SendMessageData>> currentlyProcessedSendMessageDataQueue = hazelcastInstance.getMap("currentlyProcessedSendMessageDataQueue");

        String agentId = testRun.getIdOfAgentToConnect();
        String systemIdOfAgentToConnect = testRun.getSystemIdOfAgentToConnect();

        // Unlocked pre-check: nothing is locked when the agent has no entries, and the callback
        // receives the list again for the removal.
        if (CollectionUtils.isNotEmpty(currentlyProcessedSendMessageDataQueue.get(agentId))) {
            // The 5-minute limit and the two message texts are passed for the cases where the lock
            // wait times out or is interrupted.
            HazelcastUtils.processSynchronizedCallbackWithHazelcastMap(
                currentlyProcessedSendMessageDataQueue,
                agentId,
                (currentlyProcessedSendMessageDataObject, synchronizedMap) -> {
                    List<SendMessageData> currentlyProcessedSendMessageDataList = (List<SendMessageData>) currentlyProcessedSendMessageDataObject;
                    // Removal relies on equality with a SendMessageData built from the same test
                    // run, group, message and polling request ids and a false flag.
                    SendMessageData sendMessageData = new SendMessageData(
                        testRun.getId(),
                        inboundMessage.getGroupId(),
                        inboundMessage.getId(),
                        automaticMessagePollingRequestId,
                        false
                    );
                    currentlyProcessedSendMessageDataList.remove(sendMessageData);
                    log.debug(
                        "currentlyProcessedSendMessageDataList size for agent {} after deleting: {}",
                        systemIdOfAgentToConnect,
                        currentlyProcessedSendMessageDataList.size()
                    );
                    // Hazelcast map reads return copies, so the changed list has to be put back
                    // for the removal to take effect.
                    currentlyProcessedSendMessageDataQueue.put(agentId, currentlyProcessedSendMessageDataList);
                },
                5,
                TimeUnit.MINUTES,
                String.format(
                    "Couldn't acquire a lock for currentlyProcessedSendMessageDataQueue key %s while doing removeEntryFromCurrentlyProcessedSendMessageDataQueue. Time elapsed.",
                    agentId
                ),
                String.format(
                    "Interrupted exception occurred while doing removeEntryFromCurrentlyProcessedSendMessageDataQueue. agentId: %s.",
                    agentId
                )
            );
        }
    }
}
