/*
 * Publishes one inbound test message of a test run to an event mesh topic. It loads the test
 * system agent and the stored payload, builds a correlation id, and publishes the payload. Only
 * after publishing does it mark the message run as sent and store the correlation id on it. Any
 * exception is passed to the base class's logErrorAndUpdateMessageRun.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.testing.eventmesh.infrastructure.publisher.EventMeshPublisher;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class CpiEventMeshTestMessageSender extends AbstractTestMessageSender implements TestMessageSender {

    private final AgentDao agentDao;
    private final EventMeshPublisher eventMeshPublisher;

    protected CpiEventMeshTestMessageSender(BlobStoreEntryDao blobStoreEntryDao,
                                            MessageRunDao messageRunDao,
                                            AgentDao agentDao,
                                            EventMeshPublisher eventMeshPublisher) {
        super(blobStoreEntryDao, messageRunDao);
        this.agentDao = agentDao;
        this.eventMeshPublisher = eventMeshPublisher;
    }

    @Override
    public void sendMessage(Message inboundMessage,
                            TestRun testRun,
                            Agent agentToConnect,
                            RequestContext requestContext,
                            boolean batchMode) {
        log.debug("#sendMessage: inboundMessage={}, testRun={}, agent={}, requestContext={}",
                inboundMessage, testRun, agentToConnect.getSystemId(), requestContext);
        // Stays null until it is built, so the error handler receives null if an earlier lookup
        // fails.
        String correlationIdHeader = null;
        String inboundMessageId = inboundMessage.getId();
        String testRunId = testRun.getId();
        try {
            TestRun.AdditionalData testRunAdditionalData = testRun.getDeserializedAdditionalData();
            Agent testSystemAgent = agentDao.getById(testRunAdditionalData.getTestSystemAgentId(), batchMode);
            BlobStoreEntry inboundMessagePayload = blobStoreEntryDao.getByIdAndOrganizationId(inboundMessage.getPayloadId(), testRun.getOrganizationId(), batchMode);

            // For message "m1" in run "r1" this yields "IRT_event_mesh_testing|m1|r1".
            correlationIdHeader = String.format("%s|%s|%s", "IRT_event_mesh_testing", inboundMessageId, testRunId);
            // Publishes with a fixed custom header pair Type=Request and the run's
            // shouldUseMplCorrelationId flag, and uses the test system agent rather than
            // agentToConnect.
            publishMessage(inboundMessage, inboundMessagePayload.getDecompressedPayload(), correlationIdHeader, Pair.of("Type", "Request"), testRun.getDeserializedAdditionalData().isShouldUseMplCorrelationId(), testSystemAgent);
            // Runs after the publish, so a failed publish throws before the run can be marked as
            // sent.
            messageRunDao.setSentStatusAndClearErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, new Date(), batchMode);

            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
            messageRun.getDeserializedAdditionalData().setCorrelationId(correlationIdHeader);
            // Serializes the changed additional data so that the update persists the correlation
            // id.
            messageRun.serializeAdditionalData();
            messageRunDao.update(messageRun, batchMode);
        } catch (Exception ex) {
            logErrorAndUpdateMessageRun(inboundMessageId, testRunId, ex, correlationIdHeader, batchMode);
        }
    }

    /**
     * Wraps the publisher call so the failure is logged with a readable message before it
     * propagates.
     */
    private void publishMessage(
            Message inboundMessage,
            byte[] messagePayload,
            String correlationId,
            Pair<String, String> customHeader,
            boolean shouldUseMplCorrelationId,
            Agent agent
    ) {
        try {
            // The topic name is taken from the inbound message's own additional data, and null is
            // passed as the publisher's second argument.
            eventMeshPublisher.sendMessageToTopic(inboundMessage.getDeserializedAdditionalData().getTopicName(), null, messagePayload, correlationId, customHeader, shouldUseMplCorrelationId, agent);
        } catch (Exception ex) {
            String errorMessage = String.format("Can't send request to event mesh: %s", ExceptionUtils.getMessage(ex));
            log.error(errorMessage, ex);
            // Rethrows the same exception so that sendMessage's catch block still records the
            // failure on the message run.
            throw ex;
        }
    }
}
