/*
 * Reads an iFlow's runtime artifact from the tenant and returns its runtime location id. There are
 * two entry points: one takes a ready request context, and the other builds a context from an
 * agent and delegates to the first.
 */
package com.garravan.irt.service.edgeintegrationcell;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Finds the runtime location (edge integration cell) an iFlow is deployed to; null means the
 * cloud runtime.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class EdgeIntegrationCellService {

    private final IntegrationRuntimeArtifactsClient integrationRuntimeArtifactsClient;
    private final RequestContextCreationService requestContextCreationService;

    public String retrieveRuntimeLocationIdFromRemote(String iflowTechnicalName, RequestContext requestContext) {
        log.debug("#retrieveRuntimeLocationIdFromRemote: {}, {}", iflowTechnicalName, requestContext);
        // The artifact is looked up by technical name, and its location id is returned as the
        // client reports it, with no default applied.
        IntegrationContent integrationContent = integrationRuntimeArtifactsClient.getRuntimeArtifact(requestContext, iflowTechnicalName);
        return integrationContent.getRuntimeLocationId();
    }

    /**
     * Asks the tenant through the Integration Suite URL of the agent.
     */
    public String retrieveRuntimeLocationIdFromIFlow(String iflowTechnicalName, Agent agent) {
        log.debug("#retrieveRuntimeLocationIdFromIFlow: {}, {}", iflowTechnicalName, agent);
        // The context keeps the agent's Integration Suite URL, which is how this differs from a
        // plain context built from the agent.
        return retrieveRuntimeLocationIdFromRemote(
            iflowTechnicalName,
            requestContextCreationService.createRequestContextPreservingIntegrationSuiteUrl(agent)
        );
    }
}
