/*
 * Builds a runtime-artifact description for the RFC proxy iFlow and passes it to the runtime
 * artifacts client, together with a request context created from the given agent. The only state
 * is the two injected collaborators, and the one method runs its steps in a fixed order: context,
 * then description, then the deploy call.
 */
package com.garravan.irt.service;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;

import java.util.Date;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Deploys the helper iFlows of the program (the RFC proxy behind /http/RfcExecutor) on a Cloud
 * Integration tenant.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class RapidRuntimePackageManagerService {

    /**
     * Used as both the id and the name of the deployed artifact, so the two always match.
     */
    public static final String RFC_PROXY_IFLOW_ID = "RfcExecutor";

    private final IntegrationRuntimeArtifactsClient integrationRuntimeArtifactsClient;
    private final RequestContextCreationService requestContextCreationService;

    public void deployRfcProxyIFlow(Agent cpiAgent) {
        log.info("Deploying RFC proxy iFlow {} on agent {}", RFC_PROXY_IFLOW_ID, cpiAgent.getSystemId());
        // The context is built from the agent, so the deploy call goes to whichever tenant that
        // agent's context points to.
        RequestContext requestContext = requestContextCreationService.createRequestContext(cpiAgent);
        IntegrationContent integrationContent = new IntegrationContent();
        integrationContent.setId(RFC_PROXY_IFLOW_ID);
        integrationContent.setName(RFC_PROXY_IFLOW_ID);
        // The version is the same fixed value on every call, so repeated calls differ only in the
        // deployment date.
        integrationContent.setVersion("1.0.0");
        integrationContent.setType("INTEGRATION_FLOW");
        // The deploying user, the date and the STARTED status are filled in locally and sent as
        // part of the description.
        integrationContent.setDeployedBy(cpiAgent.getUsername());
        integrationContent.setDeployedOn(new Date());
        integrationContent.setStatus("STARTED");
        integrationRuntimeArtifactsClient.deployRuntimeArtifact(requestContext, integrationContent);
    }
}
