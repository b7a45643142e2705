/*
 * Spring singleton exposing a mutable concurrent map from key to JmsTemplate; callers add, replace
 * and read templates directly through the getter.
 */
package com.garravan.irt.pro.integration.jms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

/**
 * JmsTemplates of the agents' PI/PO JMS servers, keyed e.g. "ABCAgentJmsTemplate" (system id and
 * "AgentJmsTemplate"). Safe for concurrent refreshes.
 */
@Component
public class JMSTemplatesRegistry {

    @Getter
    private final Map<String, JmsTemplate> registry = new ConcurrentHashMap<>();
}
