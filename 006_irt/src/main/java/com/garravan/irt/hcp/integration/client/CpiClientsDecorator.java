/*
 * Pushes a bundled iflow model into a Cloud Integration tenant for an agent. createOrUpdateIFlow
 * builds one request context for the agent and reuses it for the lookup, the upload and the
 * optional deploy, so all three calls share that context. An existing design-time artifact is
 * reused as the upload target. When none exists, a new one is built from the tracked object, so
 * the same call serves both first upload and replacement.
 */
package com.garravan.irt.hcp.integration.client;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.entity.designtime_artifacts.CpiArtifact;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Calls of the Cloud Integration clients with the request context of an agent.
 */
@Slf4j
@Service
public class CpiClientsDecorator {

    private static final String IFLOW_ARTIFACT_TYPE = "IFLOW";
    private static final String DEPLOYED_BY = "IRT";

    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final RequestContextCreationService requestContextCreationService;

    public CpiClientsDecorator(CpiIntegrationFlowClient cpiIntegrationFlowClient,
                               RequestContextCreationService requestContextCreationService) {
        this.cpiIntegrationFlowClient = cpiIntegrationFlowClient;
        this.requestContextCreationService = requestContextCreationService;
    }

    /**
     * Uploads the iflow archive of the tracked iflow (its name is the artifact id) into its
     * package, creating or replacing the design-time artifact, and deploys it when asked to.
     */
    public CpiArtifact createOrUpdateIFlow(Agent agent, TrackedObject iflowTrackedObject, byte[] bundledModel, boolean deploy) {
        RequestContext requestContext = requestContextCreationService.createRequestContext(agent);
        // The tracked object's name is the lookup id and, when no artifact exists, both the id and
        // the name of the new one; the package id is read from the tracked object's additional
        // data only in that missing case.
        CpiArtifact artifact = cpiIntegrationFlowClient.getDesignTimeArtifact(requestContext, iflowTrackedObject.getName())
            .orElseGet(() -> {
                CpiArtifact newArtifact = new CpiArtifact();
                newArtifact.setId(iflowTrackedObject.getName());
                newArtifact.setName(iflowTrackedObject.getName());
                newArtifact.setPackageId(iflowTrackedObject.getDeserializedAdditionalData().getPackageTechnicalName());
                newArtifact.setType(IFLOW_ARTIFACT_TYPE);
                return newArtifact;
            });
        // Set on found and new artifacts alike, and the same constant is later passed as the
        // deployer, so both fields carry one value.
        artifact.setModifiedBy(DEPLOYED_BY);
        CpiArtifact uploadedArtifact = cpiIntegrationFlowClient.uploadDesignTimeArtifact(requestContext, artifact, bundledModel);
        log.debug("IFlow {} uploaded to agent {}", uploadedArtifact.getId(), agent.getSystemId());
        if (deploy) {
            // Deploys by the id the upload returned, not by the tracked name; the task id is only
            // logged and not polled here, so the returned artifact says nothing about the
            // deployment's outcome.
            String taskId = cpiIntegrationFlowClient.deployDesignTimeArtifact(requestContext, uploadedArtifact.getId(), DEPLOYED_BY);
            log.debug("IFlow {} deployment started on agent {}: task {}", uploadedArtifact.getId(), agent.getSystemId(), taskId);
        }
        return uploadedArtifact;
    }
}
