/*
 * Lists the queues of an agent's Event Mesh broker. getAllQueuesMetadata loads the agent within
 * its organization and picks one of its Event Mesh client settings. createRequestContext turns
 * those settings into the connection data and OAuth client credentials that the management client
 * uses for the call.
 */
package com.garravan.irt.testing.eventmesh.application;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.EventMeshManagementClient;
import com.garravan.integration.cpi.entity.event_mesh.QueueMetadata;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.testing.eventmesh.application.exception.EventMeshException;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.net.URI;
import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Reads the queues of the Event Mesh broker an agent is connected to.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class EventMeshCrudService {

    private final AgentDao agentDao;
    private final EventMeshManagementClient eventMeshManagementClient;

    /**
     * The broker is the one of the agent's subscriber settings (else of its first settings);
     * throws EventMeshException when the agent is unknown or has no Event Mesh settings.
     */
    public List<QueueMetadata> getAllQueuesMetadata(String agentId, String organizationId) {
        log.debug("#getAllQueuesMetadata: agentId={}, organizationId={}", agentId, organizationId);
        // The agent is read through the non-batch path and scoped to the organization, so another
        // organization's agent counts as not found.
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, organizationId, false);
        if (agent == null) {
            throw new EventMeshException(String.format("Agent %s not found", agentId));
        }
        // min over a 0/1 key returns the first SUBSCRIBER entry, or else the first entry, because
        // on a sequential stream min keeps the earliest of equal elements. An empty list throws.
        Agent.EventMeshMessageClientSettings settings = agent.getDeserializedAdditionalData().getEventMeshMessageClientSettings().stream()
            .min(Comparator.comparing(entry -> entry.getEventMeshComponent() == Agent.EventMeshComponent.SUBSCRIBER ? 0 : 1))
            .orElseThrow(() -> new EventMeshException(String.format("Agent %s has no Event Mesh settings", agent.getSystemId())));
        return eventMeshManagementClient.getQueues(createRequestContext(agent, settings));
    }

    private RequestContext createRequestContext(Agent agent, Agent.EventMeshMessageClientSettings settings) {
        // stored without a scheme (host[:port]/path), as EventMeshJmsConnectionFactory reads it
        URI brokerUri = URI.create("wss://" + settings.getWssUrlForEventMesh());
        ConnectionProperties connectionProperties = new ConnectionProperties();
        connectionProperties.setProtocol(brokerUri.getScheme());
        connectionProperties.setHost(brokerUri.getHost());
        // Without an explicit port, getPort returns -1, so the port is left null.
        connectionProperties.setPort(brokerUri.getPort() > 0 ? String.valueOf(brokerUri.getPort()) : null);
        RequestContext requestContext = new RequestContext();
        requestContext.setConnectionProperties(connectionProperties);
        requestContext.setGarravanAgentId(agent.getId());
        requestContext.setOauthUrl(settings.getTokenUrl());
        requestContext.setClientId(settings.getClientId());
        // The secret is stored encrypted; it is decrypted into the context when present and
        // otherwise left unset.
        if (settings.getClientSecret() != null) {
            requestContext.setClientSecret(GarravanCipher.create().decrypt(settings.getClientSecret()));
        }
        return requestContext;
    }
}
