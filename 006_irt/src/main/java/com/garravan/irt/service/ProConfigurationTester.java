/*
 * Tests the JMS connection of an agent. The JmsTemplate registered for the agent is looked up by
 * its system id, and a connection is opened from its factory, started and closed again. Every
 * failure surfaces as an ApplicationException.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.pro.integration.jms.JMSTemplatesRegistry;

import jakarta.jms.Connection;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Service;

/**
 * Checks the connections of a PI/PO agent.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ProConfigurationTester {

    private final JMSTemplatesRegistry jmsTemplatesRegistry;

    /**
     * Opens and closes a connection with the agent's registered JMS template; ApplicationException
     * when no template is registered or the connection fails.
     */
    public void checkJmsConnection(Agent agent) {
        log.debug("#checkJmsConnection(Agent agent): {}", agent.getSystemId());
        // The registry key is the system id plus a fixed suffix. For example, system id "PO1"
        // looks up "PO1AgentJmsTemplate".
        JmsTemplate jmsTemplate = jmsTemplatesRegistry.getRegistry().get(agent.getSystemId() + "AgentJmsTemplate");
        // A template without a connection factory counts as not configured, the same as a missing
        // template.
        if (jmsTemplate == null || jmsTemplate.getConnectionFactory() == null) {
            throw new ApplicationException(String.format("JMS integration is not configured for agent %s", agent.getSystemId()));
        }
        // Try-with-resources closes the connection even when start fails. Any exception, including
        // one from createConnection, is wrapped with only its message kept.
        try (Connection connection = jmsTemplate.getConnectionFactory().createConnection()) {
            connection.start();
        } catch (Exception ex) {
            throw new ApplicationException(String.format("JMS connection for agent %s failed: %s", agent.getSystemId(), ExceptionUtils.getMessage(ex)));
        }
    }
}
