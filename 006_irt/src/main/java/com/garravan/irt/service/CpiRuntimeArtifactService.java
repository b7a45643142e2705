package com.garravan.irt.service;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.AgentMapper;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Reads deployed (runtime) artifacts of a Cloud Integration tenant.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CpiRuntimeArtifactService {

    // runtime artifact types of the tenant per tracked object type
    private static final Map<TrackedObjectType, String> RUNTIME_ARTIFACT_TYPES = Map.of(
        TrackedObjectType.CPI_IFLOW, "INTEGRATION_FLOW",
        TrackedObjectType.VALUE_MAPPING, "VALUE_MAPPING",
        TrackedObjectType.SCRIPT_COLLECTION, "SCRIPT_COLLECTION",
        TrackedObjectType.CPI_MESSAGE_MAPPING, "MESSAGE_MAPPING"
    );

    private final AgentMapper agentMapper;
    private final RequestContextCreationService requestContextCreationService;
    private final IntegrationRuntimeArtifactsClient integrationRuntimeArtifactsClient;

    /**
     * The artifact of the agent with this system id; throws when the agent is unknown or the
     * deployed artifact has another type.
     */
    public IntegrationContent getRuntimeArtifact(String agentSystemId,
                                                 TrackedObjectType trackedObjectType,
                                                 String artifactId,
                                                 String organizationId,
                                                 boolean preserveIntegrationSuiteUrl,
                                                 boolean batchMode) {
        log.debug("#getRuntimeArtifact: {}, {}, {}, {}, {}, {}", agentSystemId, trackedObjectType, artifactId, organizationId, preserveIntegrationSuiteUrl, batchMode);
        Agent agent = agentMapper.getBySystemIdAndOrganizationId(agentSystemId, organizationId);
        if (agent == null) {
            throw new ApplicationException(String.format("Agent with system id %s not found", agentSystemId));
        }
        RequestContext requestContext = requestContextCreationService.createRequestContext(agent, null, preserveIntegrationSuiteUrl);
        IntegrationContent integrationContent = getRuntimeArtifact(artifactId, requestContext);
        String expectedType = RUNTIME_ARTIFACT_TYPES.get(trackedObjectType);
        if (expectedType != null && integrationContent.getType() != null && !expectedType.equals(integrationContent.getType())) {
            throw new ApplicationException(String.format(
                "Runtime artifact %s has type %s, expected %s", artifactId, integrationContent.getType(), expectedType
            ));
        }
        return integrationContent;
    }

    public IntegrationContent getRuntimeArtifact(String artifactId, RequestContext requestContext) {
        log.debug("#getRuntimeArtifact(String artifactId, RequestContext requestContext): {}, {}", artifactId, requestContext);
        return integrationRuntimeArtifactsClient.getRuntimeArtifact(requestContext, artifactId);
    }
}
