/*
 * Turns a testing event from the event mesh into a testing-result message for the handler.
 * processTestingMessage gets correlation candidates from the inherited
 * getCorrelationIdsCandidates. It parses the first candidate with the testing prefix into an
 * inbound message id and a test run id, then loads the test run and its event mesh integration
 * object. The message goes on only if its destination topic passes isCompatibleForProcessing; it
 * then takes the group id of the stored inbound message and is handed to EventMeshMessageHandler.
 * Each failed lookup logs a warning and returns without throwing.
 */
package com.garravan.irt.testing.eventmesh.application.processor;

import com.garravan.integration.cpi.entity.event_mesh.SubscriptionMetadata;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.TestRunDao;
import com.garravan.irt.testing.eventmesh.application.event.TestingMessageReceivedEvent;
import com.garravan.irt.testing.eventmesh.application.model.EventMeshReceivedMessage;
import com.garravan.irt.testing.eventmesh.infrastructure.dto.EventMeshMessage;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class EventMeshTestingProcessor extends AbstractEventMeshProcessor {

    private final EventMeshMessageHandler eventMeshMessageHandler;
    private final MessageDao messageDao;
    private final TestRunDao testRunDao;

    public EventMeshTestingProcessor(IntegrationObjectDao integrationObjectDao,
                                     EventMeshMessageHandler eventMeshMessageHandler,
                                     MessageDao messageDao,
                                     TestRunDao testRunDao) {
        // Passes the integration object DAO to the superclass, whose integrationObjectDao field
        // retrieveIntegrationObject reads later.
        super(integrationObjectDao);
        this.eventMeshMessageHandler = eventMeshMessageHandler;
        this.messageDao = messageDao;
        this.testRunDao = testRunDao;
    }

    @EventListener
    @Transactional
    public void processTestingMessage(TestingMessageReceivedEvent testingMessageReceivedEvent) {
        EventMeshMessage eventMeshMessage = testingMessageReceivedEvent.eventMeshMessage();
        log.debug("#processTestingMessage: eventMeshMessage={}", eventMeshMessage);

        EnumMap<AbstractEventMeshProcessor.CorrelationType, String> correlationIdsCandidates = getCorrelationIdsCandidates(eventMeshMessage);

        // Null means no candidate held the testing prefix followed by two ids, so the message
        // cannot be tied to a run and is dropped.
        Pair<String, String> inboundMessageIdAndTestRunIdOfRegressionTest = tryToFindInboundMessageIdAndTestRunId(correlationIdsCandidates);
        if (inboundMessageIdAndTestRunIdOfRegressionTest == null) {
            log.warn("Unable to find inbound message and test run IDs for correlationId={}. Skipping.", correlationIdsCandidates);
            return;
        }

        String testRunId = inboundMessageIdAndTestRunIdOfRegressionTest.getRight();
        // The run is found by the id taken from the correlation id, and its test object id then
        // selects the integration object, so a missing object also ends processing.
        TestRun testRun = testRunDao.getById(testRunId);
        if (testRun == null) {
            log.warn("Cannot find test run with id {}. Skipping.", testRunId);
            return;
        }
        IntegrationObject integrationObject = retrieveIntegrationObject(eventMeshMessage, testRun.getTestObjectId());
        if (Objects.isNull(integrationObject)) {
            log.warn("Cannot find integrationObject with id {}. Skipping.", testRun.getTestObjectId());
            return;
        }

        // The output-topic rejection logs its own warning inside the method, but a rejected
        // Request on a shared topic returns silently.
        if (!isCompatibleForProcessing(integrationObject, eventMeshMessage)) {
            return;
        }

        String inboundMessageId = inboundMessageIdAndTestRunIdOfRegressionTest.getLeft();
        // Resolved only after the checks, so the inbound message is read just for messages that
        // will be handled.
        String groupId = determineGroupId(inboundMessageId);

        EventMeshReceivedMessage receivedMessage = buildEventMeshReceivedMessage(eventMeshMessage, testRun, testRunId, inboundMessageId, groupId);
        // The organization id comes from the raw event mesh message, not from the test run.
        eventMeshMessageHandler.handleMessage(receivedMessage, eventMeshMessage.getOrganizationId());
    }

    /**
     * Searches the message's organization for this single id, limited to event mesh objects and
     * with initObjectData set; isCompatibleForProcessing reads the object's additional data
     * afterwards. An empty or null list gives null, and with several hits the first one is used.
     */
    private IntegrationObject retrieveIntegrationObject(EventMeshMessage eventMeshMessage, String integrationObjectId) {
        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(eventMeshMessage.getOrganizationId());
        integrationObjectSearchCriteria.setInitObjectData(true);
        integrationObjectSearchCriteria.setIntegrationObjectIds(Collections.singletonList(integrationObjectId));
        integrationObjectSearchCriteria.setObjectType(IntegrationObjectType.EVENT_MESH);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(integrationObjectSearchCriteria);

        if (CollectionUtils.isEmpty(integrationObjects)) return null;

        return integrationObjects.get(0);
    }

    /**
     * Checks the destination against each subscription's topic pattern by exact string equality.
     * Worked cases for destination T: T in both output and input gives true unless the message
     * type is "Request"; T only in output gives true; T only in input, or in neither, gives false
     * with a warning.
     */
    private boolean isCompatibleForProcessing(IntegrationObject integrationObject, EventMeshMessage eventMeshMessage) {
        Set<String> outputTopicNames = integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getSubscriptionsMetadataForOutput()
                .stream().map(SubscriptionMetadata::getTopicPattern).collect(Collectors.toSet());

        Set<String> inputTopicNames = integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getSubscriptionsMetadataForInput()
                .stream().map(SubscriptionMetadata::getTopicPattern).collect(Collectors.toSet());

        // a topic used for both input and output: only non-request messages are results
        if (outputTopicNames.contains(eventMeshMessage.getDestinationName()) && inputTopicNames.contains(eventMeshMessage.getDestinationName())) {
            return !eventMeshMessage.getType().equals("Request");
        }

        if (!outputTopicNames.contains(eventMeshMessage.getDestinationName())) {
            log.warn("Output topics {} do not contain the message destination {}. Skipping.", outputTopicNames, eventMeshMessage.getDestinationName());
            return false;
        }

        return true;
    }

    /**
     * Reuses the group id of the stored inbound message named in the correlation id, so the result
     * joins that message's group. If the message is missing, a fresh random UUID starts a group of
     * its own.
     */
    private String determineGroupId(String inboundMessageId) {
        Message existingInboundMessage = messageDao.selectById(inboundMessageId);
        if (existingInboundMessage == null) {
            log.warn("Cannot find inbound message with id {}. Generating a new groupId.", inboundMessageId);
            return UUID.randomUUID().toString();
        }
        return existingInboundMessage.getGroupId();
    }

    /**
     * Fills a TESTING_RESULT, OUTBOUND message with order number fixed at "1", the destination
     * topic, the raw byte body and the message processing log id; both the test run object and its
     * id are set.
     */
    private EventMeshReceivedMessage buildEventMeshReceivedMessage(EventMeshMessage eventMeshMessage, TestRun testRun, String testRunId, String inboundMessageId, String groupId) {
        EventMeshReceivedMessage receivedMessage = new EventMeshReceivedMessage();
        receivedMessage.setType(ReceivedMessage.Type.TESTING_RESULT);
        receivedMessage.setGroupId(groupId);
        receivedMessage.setOrderNumber("1");
        receivedMessage.setMessageProcessingLogId(eventMeshMessage.getMessageProcessingLogId());
        receivedMessage.setDirection(Direction.OUTBOUND);
        receivedMessage.setTopic(eventMeshMessage.getDestinationName());
        receivedMessage.setPayload(eventMeshMessage.getByteBody());
        receivedMessage.setTestRun(testRun);
        receivedMessage.setTestRunId(testRunId);
        receivedMessage.setInboundMessageId(inboundMessageId);
        return receivedMessage;
    }

    // correlation id format: prefix|inboundMessageId|testRunId
    private Pair<String, String> tryToFindInboundMessageIdAndTestRunId(EnumMap<CorrelationType, String> correlationTypeToValue) {
        String prefix = "IRT_event_mesh_testing|";
        return correlationTypeToValue.values().stream()
                .filter(StringUtils::isNotEmpty)
                .filter(correlationId -> correlationId.startsWith(prefix))
                .map(correlationId -> {
                    String[] parts = StringUtils.split(correlationId, "|");
                    if (parts.length >= 3) {
                        return new ImmutablePair<>(parts[1], parts[2]);
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

}
