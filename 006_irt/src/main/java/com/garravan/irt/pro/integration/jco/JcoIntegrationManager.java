/*
 * Through the base class startup pass, receives the PRO agents of each active organization. For
 * each agent with dual stack recording enabled that does not use the CPI agent as RFC proxy, it
 * pushes connection properties into the in-memory JCo destination provider. The provider component
 * is optional, so the manager still loads when JCo is absent, and a qualifying agent then only
 * produces a logged error. refreshJcoConfiguration is public and can be called again with a fresh
 * agent list.
 */
package com.garravan.irt.pro.integration.jco;

import com.garravan.irt.common.exception.MissingDependenciesForDualStackRecordingException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.pro.integration.AbstractExternalIntegrationManager;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class JcoIntegrationManager extends AbstractExternalIntegrationManager {

    private final InMemoryDestinationDataProviderComponent inMemoryDestinationDataProviderComponent;

    public JcoIntegrationManager(
        OrganizationDao organizationDao,
        AgentMapper agentMapper,
        @Autowired(required = false)
            InMemoryDestinationDataProviderComponent inMemoryDestinationDataProviderComponent
    ) {
        super(organizationDao, agentMapper);
        this.inMemoryDestinationDataProviderComponent = inMemoryDestinationDataProviderComponent;
    }


    @Override
    protected void doIntegration(List<Agent> proAgents) {
        log.debug("#doIntegration(List<Agent> agents): {}", proAgents);
        refreshJcoConfiguration(proAgents);
    }

    public void refreshJcoConfiguration(List<Agent> proAgents) {
        log.info("Refreshing JCo properties. {} agents were found", proAgents.size());
        for (Agent proAgent : proAgents) {
            try {
                // Both flags come from the deserialized additional data; an agent with recording
                // off, or routed through the CPI agent, is skipped without touching the provider.
                if (proAgent.getDeserializedAdditionalData().isEnableDualStackRecording()
                    && !proAgent.getDeserializedAdditionalData().isUseCpiAgentForRfcProxy()
                ) {
                    // Checked per agent, so each qualifying agent logs its own missing-dependency
                    // error while the other agents still get processed.
                    if (inMemoryDestinationDataProviderComponent == null) {
                        throw new MissingDependenciesForDualStackRecordingException();
                    }
                    inMemoryDestinationDataProviderComponent.getInMemoryDestinationDataProvider().changeProperties(proAgent);
                }
            } catch (MissingDependenciesForDualStackRecordingException ex) {
                log.error("Cannot configure JCo connection for agent {}: {}", proAgent.getSystemId(), ex.getMessage());
            } catch (Exception ex) {
                log.error(String.format("Cannot configure JCo connection for agent %s", proAgent.getSystemId()), ex);
            }
        }
    }

    @Override
    protected Logger getLogger() {
        return log;
    }
}
