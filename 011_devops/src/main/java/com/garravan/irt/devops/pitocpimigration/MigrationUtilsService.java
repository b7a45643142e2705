/*
 * Reads what the PI-to-CPI migration needs from a PI integration object. The object is loaded
 * within the organization, and its agent is resolved either from the object or by its agent id.
 * The integrated configuration is then read from that agent's Integration Directory, using the
 * header stored with the object. Every missing piece ends in an IllegalArgumentException naming
 * what was not found.
 */
package com.garravan.irt.devops.pitocpimigration;

import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Reads PI objects the migration works on. Integrated configurations are read from the Integration
 * Directory of the object's agent, by the object's message header.
 */
@Slf4j
@Service
public class MigrationUtilsService {

    private final IntegrationObjectMapper integrationObjectMapper;
    private final AgentMapper agentMapper;
    private final IntegratedConfigurationClient integratedConfigurationClient;

    public MigrationUtilsService(
        IntegrationObjectMapper integrationObjectMapper,
        AgentMapper agentMapper,
        IntegratedConfigurationClient integratedConfigurationClient
    ) {
        this.integrationObjectMapper = integrationObjectMapper;
        this.agentMapper = agentMapper;
        this.integratedConfigurationClient = integratedConfigurationClient;
    }

    /**
     * The integrated configuration of a PI integration object of the organization.
     *
     * @throws IllegalArgumentException when the object is not found in the organization or its
     *                                  configuration isn't found on its agent
     */
    public IntegratedConfiguration750 getIntegratedConfiguration(String piIntegrationObjectId, String organizationId) {
        // The lookup is scoped by organization, so an id from another organization is reported as
        // not found.
        IntegrationObject integrationObject = integrationObjectMapper.selectIntegrationObjectByIdAndOrganizationId(piIntegrationObjectId, organizationId);
        if (integrationObject == null) {
            throw new IllegalArgumentException(String.format("PI integration object %s wasn't found", piIntegrationObjectId));
        }
        // the query loads the agent's id, not the agent
        Agent agent = integrationObject.getAgent() != null
            ? integrationObject.getAgent()
            : agentMapper.getByIdAndOrganizationId(integrationObject.getAgentId(), organizationId);
        // Both parts are required: the agent gives the connection properties, and the object's
        // data gives the header to read by.
        if (agent == null || integrationObject.getProIntegrationObjectData() == null) {
            throw new IllegalArgumentException(String.format("Agent or header of PI integration object %s wasn't found", piIntegrationObjectId));
        }
        // The client answers with an Optional; an empty one means no configuration with this
        // header on the agent, and the message names the object title and the agent host.
        return integratedConfigurationClient.read(
                IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(agent),
                integrationObject.getProIntegrationObjectData().getHeader()
            )
            .orElseThrow(() -> new IllegalArgumentException(String.format("Integrated configuration of %s wasn't found on %s", integrationObject.getTitle(), agent.getHost())));
    }
}
