/*
 * Builds and caches event mesh JMS connection factories and JmsTemplates per organization and
 * agent once the application is ready. For every active organization it loads CPI-platform agents
 * and skips any whose event mesh settings are incomplete. Each settings entry then stores a
 * factory in the subscriber or publisher map under an organization_agent key. Publisher entries
 * also get a queue JmsTemplate and a topic JmsTemplate under that key. All four maps are
 * concurrent and exposed through getters, and an initialized event is published when the pass
 * ends.
 */
package com.garravan.irt.config.eventmesh;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.eventmesh.EventMeshConnectionInitializedEvent;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.qpid.jms.JmsConnectionFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@Getter
@RequiredArgsConstructor
@Service
public class JmsConnectionFactoryProvider {

    /**
     * Keyed by createEventMeshKey. A later put for the same key replaces the earlier factory, so
     * an agent with several entries of one component keeps only the last one iterated.
     */
    private final Map<String, JmsConnectionFactory> connectionFactoryCacheSub = new ConcurrentHashMap<>();
    private final Map<String, JmsConnectionFactory> connectionFactoryCachePub = new ConcurrentHashMap<>();
    /**
     * Filled only for publisher entries, sharing the key and factory of connectionFactoryCachePub.
     */
    private final Map<String, JmsTemplate> jmsTemplateForTopics = new ConcurrentHashMap<>();
    private final Map<String, JmsTemplate> jmsTemplateForQueues = new ConcurrentHashMap<>();

    private final OrganizationDao organizationDao;
    private final AgentMapper agentMapper;
    private final ApplicationEventPublisher applicationEventPublisher;

    /**
     * Runs once the application has started, so listeners of the initialized event see populated
     * maps; the event is published even if some organizations failed.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void onApplicationReadyEvent() {
        initializeJmsConnections();
        applicationEventPublisher.publishEvent(new EventMeshConnectionInitializedEvent(this));
    }

    private void initializeJmsConnections() {
        log.debug("initializeJmsConnections");
        List<String> organizationIds = organizationDao.getActiveOrganizationIds();
        for (String organizationId : organizationIds) {
            // Failures are caught per organization, so one bad agent record skips the rest of that
            // organization but not the others.
            try {
                AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
                agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));
                List<Agent> agents = agentMapper.searchByCriteria(agentSearchCriteria);
                for (Agent agent : agents) {
                    if (isEventMeshNotSupportedForAgent(agent)) {
                        continue;
                    } else {
                        Set<Agent.EventMeshMessageClientSettings> eventMeshMessageClientSettings =
                            agent.getDeserializedAdditionalData().getEventMeshMessageClientSettings();
                        processAgentsAndCacheFactories(eventMeshMessageClientSettings, agent, organizationId);
                    }
                }
            } catch (Exception ex) {
                log.error("Cannot complete event mesh installation for organization {}: ",
                    organizationId, ex);
            }
        }
    }

    /**
     * Can also be called outside startup; it only adds or replaces map entries and never removes
     * stale ones.
     */
    public void processAgentsAndCacheFactories(
        Set<Agent.EventMeshMessageClientSettings> eventMeshMessageClientSettings, Agent agent, String organizationId
    ) {
        log.debug("#processAgentsAndCacheFactories: eventMeshMessageClientSettings={}, agentSystemId={}",
            eventMeshMessageClientSettings, agent.getSystemId());
        // A null or empty set returns without touching the maps.
        if (CollectionUtils.isEmpty(eventMeshMessageClientSettings)) {
            return;
        }
        for (Agent.EventMeshMessageClientSettings eventMeshMessageClientSettingsEntry : eventMeshMessageClientSettings) {
            // Null entries are skipped rather than failing the loop.
            if (eventMeshMessageClientSettingsEntry == null) {
                continue;
            }

            switch (eventMeshMessageClientSettingsEntry.getEventMeshComponent()) {
                case SUBSCRIBER:
                    createAndCacheConnectionFactory(agent, organizationId, eventMeshMessageClientSettingsEntry, connectionFactoryCacheSub);
                    break;
                case PUBLISHER:
                    createAndCacheConnectionFactoryForPublishers(agent, organizationId, eventMeshMessageClientSettingsEntry, connectionFactoryCachePub);
                    break;
                // Components other than subscriber and publisher create nothing.
                default:
                    break;
            }
        }
    }

    public void populateTopicJmsTemplates(String key, JmsConnectionFactory eventMeshJmsConnectionFactory) {
        log.debug("#populateTopicJmsTemplates: key={}", key);
        // Without a caching wrapper, JmsTemplate opens a connection per operation, so each send
        // fetches a token and waits out the one-second pause.
        JmsTemplate jmsTemplate = new JmsTemplate(eventMeshJmsConnectionFactory);
        // The pub-sub domain makes destination names resolve to topics; the queue template keeps
        // the default and resolves them to queues.
        jmsTemplate.setPubSubDomain(true);
        jmsTemplateForTopics.put(key, jmsTemplate);
    }

    public void populateQueueJmsTemplates(String key, JmsConnectionFactory eventMeshJmsConnectionFactory) {
        JmsTemplate jmsTemplate = new JmsTemplate(eventMeshJmsConnectionFactory);
        jmsTemplateForQueues.put(key, jmsTemplate);
    }

    /**
     * The organization comes first even though the agent ID is the first parameter, so agent a1 in
     * organization o7 gives o7_a1.
     */
    public static String createEventMeshKey(String agentId, String organizationId) {
        return String.format("%s_%s", organizationId, agentId);
    }

    /**
     * True when the agent is not an integration suite, has no settings, or has any entry with a
     * blank WebSocket URL. A single blank URL excludes the whole agent, including its valid
     * entries.
     */
    public static boolean isEventMeshNotSupportedForAgent(Agent agent) {
        return !agent.isIntegrationSuite()
            || CollectionUtils.isEmpty(agent.getDeserializedAdditionalData().getEventMeshMessageClientSettings())
            || agent.getDeserializedAdditionalData().getEventMeshMessageClientSettings()
            .stream().anyMatch(eventMeshMessageClientSettings -> StringUtils.isBlank(eventMeshMessageClientSettings.getWssUrlForEventMesh()));
    }

    private void createAndCacheConnectionFactoryCommon(
        Agent agent, String organizationId,
        Agent.EventMeshMessageClientSettings eventMeshMessageClientSettings,
        Map<String, JmsConnectionFactory> eventMeshJmsConnectionFactoryCache, boolean populateTemplates
    ) {
        if (eventMeshMessageClientSettings == null) {
            return;
        }
        EventMeshMessageClientTokenRetriever tokenRetriever = createEventMeshMessageClientTokenRetriever(eventMeshMessageClientSettings);
        EventMeshJmsConnectionFactory eventMeshJmsConnectionFactory = new EventMeshJmsConnectionFactory(
            tokenRetriever, eventMeshMessageClientSettings.getWssUrlForEventMesh()
        );
        // Qpid timeouts are in milliseconds: 10 s send, 15 s request, 20 s connect and 5 s close.
        // EventMeshJmsConnectionFactory copies them onto each per-connection factory.
        eventMeshJmsConnectionFactory.setSendTimeout(10000);
        eventMeshJmsConnectionFactory.setRequestTimeout(15000);
        eventMeshJmsConnectionFactory.setConnectTimeout(20000);
        eventMeshJmsConnectionFactory.setCloseTimeout(5000);
        String jmsConnectionFactoryKey = createEventMeshKey(agent.getId(), organizationId);
        // Subscriber and publisher entries of one agent share a key but live in separate maps, so
        // they do not overwrite each other.
        eventMeshJmsConnectionFactoryCache.put(jmsConnectionFactoryKey, eventMeshJmsConnectionFactory);

        if (populateTemplates) {
            populateQueueJmsTemplates(jmsConnectionFactoryKey, eventMeshJmsConnectionFactory);
            populateTopicJmsTemplates(jmsConnectionFactoryKey, eventMeshJmsConnectionFactory);
        }
    }

    private void createAndCacheConnectionFactory(
        Agent agent, String organizationId, Agent.EventMeshMessageClientSettings eventMeshMessageClientSettings,
        Map<String, JmsConnectionFactory> eventMeshJmsConnectionFactoryCache
    ) {
        createAndCacheConnectionFactoryCommon(agent, organizationId, eventMeshMessageClientSettings, eventMeshJmsConnectionFactoryCache, false);
    }

    private void createAndCacheConnectionFactoryForPublishers(
        Agent agent, String organizationId, Agent.EventMeshMessageClientSettings eventMeshMessageClientSettings,
        Map<String, JmsConnectionFactory> eventMeshJmsConnectionFactoryCache
    ) {
        createAndCacheConnectionFactoryCommon(agent, organizationId, eventMeshMessageClientSettings, eventMeshJmsConnectionFactoryCache, true);
    }

    private EventMeshMessageClientTokenRetriever createEventMeshMessageClientTokenRetriever(
        Agent.EventMeshMessageClientSettings eventMeshMessageClientSettings
    ) {
        // The stored client secret is encrypted; it is decrypted here once per factory and held in
        // the token retriever.
        GarravanCipher garravanCipher = GarravanCipher.create();
        return new EventMeshMessageClientTokenRetriever(
            eventMeshMessageClientSettings.getClientId(),
            garravanCipher.decrypt(eventMeshMessageClientSettings.getClientSecret()),
            eventMeshMessageClientSettings.getTokenUrl()
        );
    }

}
