/*
 * Sends payloads to event-mesh topics or queues through JMS templates that are kept per agent and
 * organization. Both topic overloads end in doSendMessageToTopic, which fails when no topic
 * templates exist, skips an empty send and prefixes the topic. sendMessageToQueue runs the same
 * checks for queues. Every path ends in sendMessage, which picks the agent's template and stamps a
 * correlation id, plus an optional custom property, on the outgoing message.
 */
package com.garravan.irt.testing.eventmesh.infrastructure.publisher;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.config.eventmesh.JmsConnectionFactoryProvider;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.testing.eventmesh.application.exception.EventMeshException;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class EventMeshPublisher {

    private final JmsConnectionFactoryProvider jmsConnectionFactoryProvider;
    private final AgentMapper agentMapper;

    /**
     * Takes an already resolved agent and may attach one custom string property; the agent must be
     * non-null because its system id is logged here.
     */
    public void sendMessageToTopic(String topic, String strPayload, byte[] bytePayload,
                                   String correlationId, Pair<String, String> customHeader, boolean shouldUseSapCorrelationId, Agent agent) {
        log.debug("#sendMessageToTopic: topic={}, correlationId={}, customHeader={}, shouldUseSapCorrelationId={}, agent={}",
                topic, correlationId, customHeader, shouldUseSapCorrelationId, agent.getSystemId()
        );

        doSendMessageToTopic(topic, strPayload, bytePayload, correlationId, customHeader, shouldUseSapCorrelationId, agent);
    }

    /**
     * Resolves the agent by system id and organization, then sends without a custom property,
     * since null is passed for customHeader.
     */
    public void sendMessageToTopic(String topic, String strPayload, byte[] bytePayload, String correlationId, boolean shouldUseSapCorrelationId, String agentSystemId, String organizationId) {
        log.debug("#sendMessageToTopic: topic={}, correlationId={}, shouldUseSapCorrelationId={}, agentSystemId={}, organizationId={}",
                topic, correlationId, shouldUseSapCorrelationId, agentSystemId, organizationId
        );

        Agent agent = agentMapper.getBySystemIdAndOrganizationId(agentSystemId, organizationId);

        doSendMessageToTopic(topic, strPayload, bytePayload, correlationId, null, shouldUseSapCorrelationId, agent);
    }

    /**
     * The template map is checked before the payload, so a missing topic configuration raises
     * EventMeshException even when there is nothing to send.
     */
    private void doSendMessageToTopic(String topic, String strPayload, byte[] bytePayload,
                                      String correlationId, Pair<String, String> customHeader, boolean shouldUseSapCorrelationId, Agent agent) {
        Map<String, JmsTemplate> jmsTemplateForTopics = jmsConnectionFactoryProvider.getJmsTemplateForTopics();
        if (jmsTemplateForTopics == null) {
            String errorMsg = String.format(
                "Sending template for topics not found. Please make sure you have configured it from agent %s settings",
                agent.getSystemId()
            );
            throw new EventMeshException(errorMsg);
        }

        // The send is skipped only when both payloads are null; when both are given, the string
        // payload wins and the bytes are ignored.
        if (strPayload == null && bytePayload == null) {
            log.warn("No payload provided. Nothing to send.");
            return;
        }

        String destination = "topic://" + topic;

        if (strPayload != null) {
            log.debug("#sendMessageToTopic: topic={}, messageBody={}, agentId={}",
                topic, strPayload, agent.getId()
            );
            sendMessage(jmsTemplateForTopics, destination, strPayload, correlationId, customHeader, shouldUseSapCorrelationId, agent);
        } else {
            log.debug("#sendMessageToTopic: topic={}, bytePayloadSize={}, agentId={}",
                topic, bytePayload.length, agent.getId()
            );
            sendMessage(jmsTemplateForTopics, destination, bytePayload, correlationId, customHeader, shouldUseSapCorrelationId, agent);
        }
    }

    /**
     * The agent lookup runs only after both guards pass, so a null body returns without calling
     * the mapper; no custom property is ever set on queue messages.
     */
    public void sendMessageToQueue(String queueName, String messageBody, String agentSystemId, String correlationId, boolean shouldUseSapCorrelationId, String organizationId) {
        Map<String, JmsTemplate> jmsTemplateForQueues = jmsConnectionFactoryProvider.getJmsTemplateForQueues();

        if (jmsTemplateForQueues == null) {
            String errorMsg = String.format(
                "Sending template for topics not found. Please make sure you have configured it from agent %s settings",
                agentSystemId
            );
            throw new EventMeshException(errorMsg);
        }

        if (messageBody == null) {
            log.warn("Queue messageBody is null; nothing to send.");
            return;
        }

        log.debug("#sendMessageToQueue: queueName={}, messageBody={}, agentId={}",
                queueName, messageBody, agentSystemId);

        Agent agent = agentMapper.getBySystemIdAndOrganizationId(agentSystemId, organizationId);

        sendMessage(jmsTemplateForQueues, queueName, messageBody, correlationId, null, shouldUseSapCorrelationId, agent);
    }

    /**
     * Generic so that one code path serves both String and byte[] payloads; the template's message
     * converter turns the payload into a JMS message.
     */
    private <T> void sendMessage(Map<String, JmsTemplate> jmsTemplates, String destination, T payload,
                                 String correlationId, Pair<String, String> customHeader, boolean shouldUseSapCorrelationId, Agent agent) {
        // Templates are keyed by agent id and organization id; an agent with no registered
        // template fails with IllegalStateException.
        String key = JmsConnectionFactoryProvider.createEventMeshKey(agent.getId(), agent.getOrganizationId());
        JmsTemplate jmsTemplate = Optional.ofNullable(jmsTemplates.get(key))
            .orElseThrow(() -> new IllegalStateException(String.format("No JmsTemplate available for key=%s", key)));

        // The post-processor runs after conversion and before the send, so properties set here
        // travel with the message.
        jmsTemplate.convertAndSend(destination, payload, message -> {
            // A null, empty or whitespace-only id is replaced by a fresh random UUID, so every
            // message carries a correlation id; for example "  " becomes a new UUID, while
            // "IRT_event_mesh_testing-42" is kept as is.
            String effectiveCorrelationId = StringUtils.isBlank(correlationId)
                ? UUID.randomUUID().toString()
                : correlationId;
            // Exactly one carrier is set, either the SAP_MplCorrelationId string property or the
            // standard JMSCorrelationID, never both; the receiver routes test both carriers.
            if (shouldUseSapCorrelationId) {
                message.setStringProperty("SAP_MplCorrelationId", effectiveCorrelationId);
            } else {
                message.setJMSCorrelationID(effectiveCorrelationId);
            }
            // The pair's left value becomes the property name and its right value the property
            // value.
            if (Objects.nonNull(customHeader)) {
                message.setStringProperty(customHeader.getLeft(), customHeader.getRight());
            }
            return message;
        });
    }

}
