/*
 * processRecordedMessage listens for RecordingMessageReceivedEvent and searches the agent's Event
 * Mesh integration objects, using the integrationObjectDao inherited from
 * AbstractEventMeshProcessor. It takes the first object that passes both checks: the topic match
 * and a STARTED recording request. It then works out the message direction and hands an
 * EventMeshReceivedMessage to EventMeshMessageHandler. The searches and the handler call run in
 * one transaction.
 */
package com.garravan.irt.testing.eventmesh.application.processor;

import com.garravan.integration.cpi.entity.event_mesh.SubscriptionMetadata;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.RecordingStatus;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.testing.eventmesh.application.event.RecordingMessageReceivedEvent;
import com.garravan.irt.testing.eventmesh.application.model.EventMeshReceivedMessage;
import com.garravan.irt.testing.eventmesh.infrastructure.dto.EventMeshMessage;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles Event Mesh messages received on a recording queue. Each message is matched to the agent's
 * Event Mesh integration object whose input or output topics hold its destination, and is stored as
 * a recorded message of that object's STARTED recording request. A message without such an object
 * or recording request is logged and skipped, never thrown.
 */
@Slf4j
@Service
public class EventMeshRecordingProcessor extends AbstractEventMeshProcessor {

    private final EventMeshMessageHandler eventMeshMessageHandler;
    private final RecordingRequestDao recordingRequestDao;

    public EventMeshRecordingProcessor(IntegrationObjectDao integrationObjectDao,
                                       EventMeshMessageHandler eventMeshMessageHandler,
                                       RecordingRequestDao recordingRequestDao) {
        super(integrationObjectDao);
        this.eventMeshMessageHandler = eventMeshMessageHandler;
        this.recordingRequestDao = recordingRequestDao;
    }

    /**
     * Spring calls this for each published event, synchronously in the publisher's thread by
     * default.
     */
    @EventListener
    @Transactional
    public void processRecordedMessage(RecordingMessageReceivedEvent recordingMessageReceivedEvent) {
        EventMeshMessage eventMeshMessage = recordingMessageReceivedEvent.eventMeshMessage();
        log.debug("#processRecordedMessage: eventMeshMessage={}", eventMeshMessage);

        IntegrationObjectSearchCriteria integrationObjectSearchCriteria = new IntegrationObjectSearchCriteria(eventMeshMessage.getOrganizationId());
        // Object data is loaded with the search because the topics are read from the CPI object
        // data's additional data below.
        integrationObjectSearchCriteria.setInitObjectData(true);
        integrationObjectSearchCriteria.setAgentId(eventMeshMessage.getAgentId());
        integrationObjectSearchCriteria.setObjectType(IntegrationObjectType.EVENT_MESH);
        for (IntegrationObject integrationObject : integrationObjectDao.searchByCriteria(integrationObjectSearchCriteria)) {
            Set<String> inputTopicNames = topicNames(integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getSubscriptionsMetadataForInput());
            Set<String> outputTopicNames = topicNames(integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getSubscriptionsMetadataForOutput());
            // The destination must equal a topic pattern exactly; patterns are compared as plain
            // strings, not matched as wildcards.
            if (!inputTopicNames.contains(eventMeshMessage.getDestinationName()) && !outputTopicNames.contains(eventMeshMessage.getDestinationName())) {
                continue;
            }
            RecordingRequestSearchCriteria recordingRequestSearchCriteria = new RecordingRequestSearchCriteria(eventMeshMessage.getOrganizationId());
            recordingRequestSearchCriteria.setIntegrationObjectId(integrationObject.getId());
            recordingRequestSearchCriteria.setRecordingStatuses(Collections.singletonList(RecordingStatus.STARTED));
            // An object without a STARTED request is passed over, and the loop moves on to the
            // next object.
            List<RecordingRequest> recordingRequests = recordingRequestDao.searchByCriteria(recordingRequestSearchCriteria);
            if (CollectionUtils.isEmpty(recordingRequests)) {
                continue;
            }

            // a topic used for both input and output: only request messages are inbound
            boolean inbound = inputTopicNames.contains(eventMeshMessage.getDestinationName())
                && (!outputTopicNames.contains(eventMeshMessage.getDestinationName()) || eventMeshMessage.getType().equals("Request"));
            EventMeshReceivedMessage receivedMessage = new EventMeshReceivedMessage();
            receivedMessage.setType(ReceivedMessage.Type.RECORDED_MESSAGE);
            // Every message gets a fresh random group id, so no two messages recorded here share a
            // group.
            receivedMessage.setGroupId(UUID.randomUUID().toString());
            // A destination only in the input topics gives INBOUND, and one only in the output
            // topics gives OUTBOUND. A destination in both gives INBOUND only for type "Request".
            receivedMessage.setDirection(inbound ? Direction.INBOUND : Direction.OUTBOUND);
            receivedMessage.setTopic(eventMeshMessage.getDestinationName());
            receivedMessage.setPayload(eventMeshMessage.getByteBody());
            // When several requests are STARTED, only the first one returned receives the message.
            receivedMessage.setRecordingRequest(recordingRequests.get(0));
            eventMeshMessageHandler.handleMessage(receivedMessage, eventMeshMessage.getOrganizationId());
            // Stops at the first matching object, so a destination shared by several objects is
            // recorded only once.
            return;
        }
        // Reached only when no object had both a matching topic and a STARTED request.
        log.warn("Cannot find a running recording request for destination {} of agent {}. Skipping.", eventMeshMessage.getDestinationName(), eventMeshMessage.getAgentId());
    }

    /**
     * The metadata set must not be null; duplicate patterns collapse into one entry.
     */
    private Set<String> topicNames(Set<SubscriptionMetadata> subscriptionsMetadata) {
        return subscriptionsMetadata.stream().map(SubscriptionMetadata::getTopicPattern).collect(Collectors.toSet());
    }
}
