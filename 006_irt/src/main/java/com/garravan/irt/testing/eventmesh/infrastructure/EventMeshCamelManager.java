/*
 * Creates and removes Apache Camel routes that read agent queues over JMS, one route per
 * organization, agent system id and queue. createEventMeshListener registers a JmsComponent once
 * per organization and system id, built from the agent's cached connection factory. It then adds a
 * testing or recording receiver route unless a route with the same id is already registered. The
 * CamelContext's component and route registries are the only state, keyed by names built from the
 * agent. reconnectActiveListeners walks active organizations, their CPI agents and their event
 * mesh objects to recreate listeners when a connection-initialized event arrives.
 */
package com.garravan.irt.testing.eventmesh.infrastructure;

import com.garravan.integration.cpi.entity.event_mesh.QueueMetadata;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.RecordingStatus;
import com.garravan.irt.common.model.eventmesh.EventMeshConnectionInitializedEvent;
import com.garravan.irt.config.eventmesh.JmsConnectionFactoryProvider;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.testing.eventmesh.application.EventMeshCrudService;
import com.garravan.irt.testing.eventmesh.application.exception.EventMeshException;
import com.garravan.irt.testing.eventmesh.infrastructure.routes.EventMeshRecordingReceiverRoute;
import com.garravan.irt.testing.eventmesh.infrastructure.routes.EventMeshTestingReceiverRoute;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.jms.JmsComponent;
import org.apache.camel.component.jms.JmsConfiguration;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.qpid.jms.JmsConnectionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EventMeshCamelManager {

    private final GarravanQueueNameConfig garravanQueueNameConfig;
    private final CamelContext camelContext;
    /**
     * One idempotent repository instance is passed to every route this class creates, testing and
     * recording alike.
     */
    private final HazelcastIdempotentRepository eventMeshIdempotentRepository;
    /**
     * Source of the per-agent connection factories read in getOrCreateJmsComponent.
     */
    private final JmsConnectionFactoryProvider jmsConnectionFactoryProvider;
    private final RecordingRequestDao recordingRequestDao;
    private final IntegrationObjectDao integrationObjectDao;
    private final AgentMapper agentMapper;
    private final OrganizationDao organizationDao;
    private final EventMeshCrudService eventMeshCrudService;

    public EventMeshCamelManager(
            GarravanQueueNameConfig garravanQueueNameConfig,
            CamelContext camelContext,
            @Qualifier("eventMeshIdempotentRepository") HazelcastIdempotentRepository eventMeshIdempotentRepository,
            JmsConnectionFactoryProvider jmsConnectionFactoryProvider,
            RecordingRequestDao recordingRequestDao,
            IntegrationObjectDao integrationObjectDao,
            AgentMapper agentMapper,
            OrganizationDao organizationDao,
            EventMeshCrudService eventMeshCrudService
    ) {
        this.garravanQueueNameConfig = garravanQueueNameConfig;
        this.camelContext = camelContext;
        this.eventMeshIdempotentRepository = eventMeshIdempotentRepository;
        this.jmsConnectionFactoryProvider = jmsConnectionFactoryProvider;
        this.recordingRequestDao = recordingRequestDao;
        this.integrationObjectDao = integrationObjectDao;
        this.agentMapper = agentMapper;
        this.organizationDao = organizationDao;
        this.eventMeshCrudService = eventMeshCrudService;
    }

    /**
     * Rebuilds listeners for every active organization. An exception in one organization is logged
     * and the loop continues, so later organizations are still processed.
     */
    @EventListener
    public void reconnectActiveListeners(EventMeshConnectionInitializedEvent eventMeshConnectionInitializedEvent) {
        log.debug("#reconnectActiveListeners: eventMeshConnectionInitializedEvent={}", eventMeshConnectionInitializedEvent);
        List<String> organizationIds = organizationDao.getActiveOrganizationIds();
        for (String organizationId : organizationIds) {
            try {
                processOrganization(organizationId);
            } catch (Exception e) {
                log.error("Cannot reconnect active listeners for organization {}: ", organizationId, e);
            }
        }
    }

    /**
     * The testing and recording entry points differ only in the route builder and log text that
     * createEventMeshListener picks from the boolean flag.
     */
    public void createEventMeshListenerForTesting(String queue, Agent agent) {
        log.debug("createEventMeshListenerForTesting: queue={}, systemId={}", queue, agent.getSystemId());
        createEventMeshListener(queue, agent, true);
    }

    public void createEventMeshListenerForRecording(String queue, Agent agent) {
        log.debug("createEventMeshListenerForRecording: queue={}, systemId={}", queue, agent.getSystemId());
        createEventMeshListener(queue, agent, false);
    }

    /**
     * Removes the route registered for this agent and queue and does nothing if none exists. Any
     * exception while stopping or removing is logged and rethrown as EventMeshException through
     * handleJmsConfigError.
     */
    public void removeGarravanRoute(String queue, Agent agent) {
        try {
            String routeId = formatRouteId(agent, queue);
            removeRouteIfExists(routeId);
        } catch (Exception ex) {
            log.error("Error while deleting event mesh listener for agent {}: {}", agent, ex.getMessage(), ex);
            handleJmsConfigError(agent, ex);
        }
    }

    /**
     * Lists the organization's agents on the CPI platform. Each agent is handled in its own try
     * block, so a failing agent is logged and skipped.
     */
    private void processOrganization(String organizationId) {
        log.debug("#processOrganization organizationId={}", organizationId);
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));

        List<Agent> agents = agentMapper.searchByCriteria(agentSearchCriteria);
        for (Agent agent : agents) {
            try {
                processAgent(agent, organizationId);
            } catch (Exception e) {
                log.error("Cannot process agent {} for organization: {}, will skip", agent.getSystemId(), organizationId, e);
            }
        }
    }

    private void processAgent(Agent agent, String organizationId) {
        log.debug("#processAgent agent={}", agent.getSystemId());
        // Agents for which the provider reports event mesh as unsupported are skipped before any
        // query.
        if (JmsConnectionFactoryProvider.isEventMeshNotSupportedForAgent(agent)) return;

        IntegrationObjectSearchCriteria integrationCriteria = new IntegrationObjectSearchCriteria(organizationId);
        integrationCriteria.setAgentId(agent.getId());
        integrationCriteria.setObjectType(IntegrationObjectType.EVENT_MESH);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(integrationCriteria);

        // Without event mesh objects no recording request can match, so the agent gets no listener
        // here.
        if (integrationObjects.isEmpty()) return;
        List<String> integrationObjectIds = integrationObjects.stream().map(AbstractEntity::getId).collect(Collectors.toList());

        RecordingRequestSearchCriteria recordingCriteria = new RecordingRequestSearchCriteria(organizationId);
        recordingCriteria.setRecordingStatuses(Collections.singletonList(RecordingStatus.STARTED));
        recordingCriteria.setIntegrationObjectIds(integrationObjectIds);
        List<RecordingRequest> recordingRequests = recordingRequestDao.searchByCriteria(recordingCriteria);

        // Both listeners below are restored only when at least one recording request on these
        // objects has status STARTED; otherwise no listener is created for the agent.
        if (CollectionUtils.isEmpty(recordingRequests)) return;

        // Queue names come from the agent's queue metadata so a listener is attached only to a
        // queue that exists. Each name is checked on its own, so an agent can end up with one,
        // both or neither listener.
        Set<String> queuesMetadata = eventMeshCrudService.getAllQueuesMetadata(agent.getId(), organizationId).stream()
                .map(QueueMetadata::getName).collect(Collectors.toSet());
        log.debug("fetched queuesMetadata={}", queuesMetadata);

        String queueNameForRecording = garravanQueueNameConfig.createGarravanQueueNameForRecording(agent.getId());
        if (queuesMetadata.contains(queueNameForRecording)) {
            createEventMeshListenerForRecording(queueNameForRecording, agent);
        }

        String queueNameForTesting = garravanQueueNameConfig.createGarravanQueueNameForTesting(agent.getId());
        if (queuesMetadata.contains(queueNameForTesting)) {
            createEventMeshListenerForTesting(queueNameForTesting, agent);
        }
    }

    /**
     * The component lookup comes before the route check, so a missing connection factory fails
     * even when the route is already registered. Any exception, including the EventMeshException
     * for missing credentials, is wrapped again by handleJmsConfigError and thrown to the caller.
     */
    private void createEventMeshListener(String queue, Agent agent, boolean isTesting) {
        String logPrefix = isTesting ? "#createEventMeshCamelListener" : "#createEventMeshCamelListenerForRecording";
        log.debug("{}: queue={}, agent={}", logPrefix, queue, agent.getSystemId());

        try {
            String componentName = getOrCreateJmsComponent(agent);
            String routeId = formatRouteId(agent, queue);

            // The route id is the uniqueness key: a second call for the same organization, system
            // id and queue leaves the existing route as it is.
            if (camelContext.getRoute(routeId) == null) {
                RouteBuilder routeBuilder;
                if (isTesting) {
                    routeBuilder = EventMeshTestingReceiverRoute.create(routeId, agent.getOrganizationId(), componentName, queue, eventMeshIdempotentRepository);
                } else {
                    // Only the recording route also receives the agent id.
                    routeBuilder = EventMeshRecordingReceiverRoute.create(routeId, agent.getId(), agent.getOrganizationId(), componentName, queue, eventMeshIdempotentRepository);
                }
                camelContext.addRoutes(routeBuilder);
                log.debug("Added new route with routeId: {}", routeId);
            } else {
                log.debug("Route with routeId: {} already exists. Skipping route creation.", routeId);
            }
        } catch (Exception ex) {
            handleJmsConfigError(agent, ex);
        }
    }

    /**
     * Example: organization o1, system id SYS1 and queue q1 give "o1-SYS1-q1-event-mesh". The
     * system id keeps its case here, unlike in the component name.
     */
    private String formatRouteId(Agent agent, String queue) {
        return String.format("%s-%s-%s-%s", agent.getOrganizationId(), agent.getSystemId(), queue, "event-mesh");
    }

    /**
     * The route is stopped, waiting up to 60 seconds, before removal because Camel removes only
     * stopped routes.
     */
    private void removeRouteIfExists(String routeId) throws Exception {
        Route existingRoute = camelContext.getRoute(routeId);
        if (existingRoute != null) {
            camelContext.getRouteController().stopRoute(routeId, 60L, TimeUnit.SECONDS);
            camelContext.removeRoute(routeId);
        }
    }

    /**
     * Always throws and never returns normally, so callers inside catch blocks rethrow through it.
     */
    private void handleJmsConfigError(Agent agent, Exception ex) {
        String message = String.format("Error occurred while configuring JMS integration with agent system %s: ", agent.getSystemId());
        throw new EventMeshException(message, ex);
    }

    /**
     * Example: organization o1 and system id SYS1 give "EM-o1-sys1-JmsComponent". A registered
     * component with that name is reused, so the testing and recording routes of one agent share
     * one JMS component and connection factory.
     */
    private String getOrCreateJmsComponent(Agent agent) {
        String organizationId = agent.getOrganizationId();
        String componentName = String.format("EM-%s-%s-JmsComponent", organizationId, agent.getSystemId().toLowerCase());

        if (camelContext.getComponent(componentName) == null) {
            String key = JmsConnectionFactoryProvider.createEventMeshKey(agent.getId(), organizationId);
            // The cache is keyed by createEventMeshKey of agent id and organization id. A missing
            // entry is reported as unconfigured credentials and leaves the context without a new
            // component.
            JmsConnectionFactory connectionFactory = (JmsConnectionFactory) jmsConnectionFactoryProvider.getConnectionFactoryCacheSub().get(key);

            if (Objects.isNull(connectionFactory)) {
                String error = String.format(
                    "Event Mesh credentials not configured for agent system id %s. Please go to agent settings and configure them.",
                    agent.getSystemId()
                );
                throw new EventMeshException(error);
            }

            JmsConfiguration jmsConfiguration = new JmsConfiguration();
            jmsConfiguration.setConnectionFactory(connectionFactory);

            JmsComponent agentJmsComponent = new JmsComponent(jmsConfiguration);

            camelContext.addComponent(componentName, agentJmsComponent);
        } else {
            log.debug("JMS component with name {} already exists. Reusing it.", componentName);
        }
        return componentName;
    }
}
