// Stand-in for the SAP client library (com.garravan.integration, not served): the runtime artifacts API, read from the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContentErrorInformation;

import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Files of the tenant stand-in ({@code <host>/...}): integration-runtime-artifacts/<id>.json (a
 * deployed artifact), integration-runtime-artifact-errors/<id>.json (its error information).
 */
@Component
public class IntegrationRuntimeArtifactsClient extends BaseClient {

    public static final String RUNTIME_ARTIFACTS = "integration-runtime-artifacts";
    public static final String RUNTIME_ARTIFACT_ERRORS = "integration-runtime-artifact-errors";

    public IntegrationRuntimeArtifactsClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public IntegrationContent getRuntimeArtifact(RequestContext requestContext, String id) {
        return store().read(host(requestContext), RUNTIME_ARTIFACTS, id, IntegrationContent.class)
            .orElseThrow(() -> notFound(String.format("Runtime artifact %s", id)));
    }

    public List<IntegrationContent> getRuntimeArtifacts(RequestContext requestContext) {
        return store().readAll(host(requestContext), RUNTIME_ARTIFACTS, IntegrationContent.class);
    }

    /**
     * Deploying writes the runtime artifact, as the tenant shows it once deployed.
     */
    public void deployRuntimeArtifact(RequestContext requestContext, IntegrationContent integrationContent) {
        store().write(host(requestContext), RUNTIME_ARTIFACTS, integrationContent.getId(), integrationContent);
    }

    public IntegrationContentErrorInformation getErrorInformation(RequestContext requestContext, String id) {
        return store().read(host(requestContext), RUNTIME_ARTIFACT_ERRORS, id, IntegrationContentErrorInformation.class)
            .orElseThrow(() -> notFound(String.format("Error information of runtime artifact %s", id)));
    }
}
