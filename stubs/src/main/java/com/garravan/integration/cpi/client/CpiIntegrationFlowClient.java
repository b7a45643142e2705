// Stand-in for the SAP client library (com.garravan.integration, not served): the integration flow API, read from the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import com.garravan.integration.cpi.entity.designtime_artifacts.CpiArtifact;
import com.garravan.integration.cpi.entity.designtime_artifacts.IntegrationPackage;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The status of a deployment task (DEPLOYING, SUCCESS or FAIL) is the text of
 * deployment-tasks/<taskId> in the tenant stand-in. Design-time packages are in packages/<id>.json,
 * design-time artifacts in artifacts/<id>.json with their archive (zip) in artifact-contents/<id>,
 * deployed artifacts as IntegrationRuntimeArtifactsClient keeps them.
 */
@Component
public class CpiIntegrationFlowClient extends BaseClient {

    public static final String DEPLOYMENT_TASKS = "deployment-tasks";
    public static final String PACKAGES = "packages";
    public static final String ARTIFACTS = "artifacts";
    public static final String ARTIFACT_CONTENTS = "artifact-contents";
    public static final String RUNTIME_ARTIFACTS = IntegrationRuntimeArtifactsClient.RUNTIME_ARTIFACTS;
    public static final String DEPLOYMENT_SUCCESS = "SUCCESS";
    public static final String RUNTIME_STATUS_STARTED = "STARTED";

    public CpiIntegrationFlowClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public String checkDeploymentStatus(RequestContext requestContext, String taskId) {
        byte[] status = store().readBytes(host(requestContext), DEPLOYMENT_TASKS, taskId)
            .orElseThrow(() -> notFound(String.format("Deployment task %s", taskId)));
        return new String(status, StandardCharsets.UTF_8).trim();
    }

    // Design-time and runtime artifacts (used by the synchronization and the deployment)

    public List<IntegrationPackage> getIntegrationPackages(RequestContext requestContext) {
        return store().readAll(host(requestContext), PACKAGES, IntegrationPackage.class);
    }

    public List<CpiArtifact> getDesignTimeArtifacts(RequestContext requestContext) {
        return store().readAll(host(requestContext), ARTIFACTS, CpiArtifact.class);
    }

    public Optional<CpiArtifact> getDesignTimeArtifact(RequestContext requestContext, String artifactId) {
        return store().read(host(requestContext), ARTIFACTS, artifactId, CpiArtifact.class);
    }

    public byte[] downloadDesignTimeArtifact(RequestContext requestContext, String artifactId) {
        return store().readBytes(host(requestContext), ARTIFACT_CONTENTS, artifactId)
            .orElseThrow(() -> notFound(String.format("Content of artifact %s", artifactId)));
    }

    /**
     * Creates or replaces the artifact with its archive; the version of a replaced artifact is
     * kept unless the given one names another.
     */
    public CpiArtifact uploadDesignTimeArtifact(RequestContext requestContext, CpiArtifact artifact, byte[] content) {
        String host = host(requestContext);
        Optional<CpiArtifact> existing = store().read(host, ARTIFACTS, artifact.getId(), CpiArtifact.class);
        if (artifact.getVersion() == null) {
            artifact.setVersion(existing.map(CpiArtifact::getVersion).orElse("1.0.0"));
        }
        if (artifact.getCreatedAt() == null) {
            artifact.setCreatedAt(existing.map(CpiArtifact::getCreatedAt).orElseGet(Date::new));
        }
        artifact.setModifiedAt(new Date());
        store().write(host, ARTIFACTS, artifact.getId(), artifact);
        store().writeBytes(host, ARTIFACT_CONTENTS, artifact.getId(), content);
        return artifact;
    }

    /**
     * Deploys the design-time artifact: the runtime artifact is started at once and the returned
     * task id reports SUCCESS.
     */
    public String deployDesignTimeArtifact(RequestContext requestContext, String artifactId, String deployedBy) {
        String host = host(requestContext);
        CpiArtifact artifact = store().read(host, ARTIFACTS, artifactId, CpiArtifact.class)
            .orElseThrow(() -> notFound(String.format("Artifact %s", artifactId)));
        IntegrationContent content = new IntegrationContent();
        content.setId(artifact.getId());
        content.setName(artifact.getName());
        content.setVersion(artifact.getVersion());
        content.setType(artifact.getType());
        content.setDeployedBy(deployedBy);
        content.setDeployedOn(new Date());
        content.setStatus(RUNTIME_STATUS_STARTED);
        store().write(host, RUNTIME_ARTIFACTS, artifactId, content);
        String taskId = UUID.randomUUID().toString();
        store().writeBytes(host, DEPLOYMENT_TASKS, taskId, DEPLOYMENT_SUCCESS.getBytes(StandardCharsets.UTF_8));
        return taskId;
    }

    /**
     * Removes the runtime artifact; 404 when it is not deployed.
     */
    public void undeployRuntimeArtifact(RequestContext requestContext, String artifactId) {
        if (!store().delete(host(requestContext), RUNTIME_ARTIFACTS, artifactId)) {
            throw notFound(String.format("Runtime artifact %s", artifactId));
        }
    }

    public static final String LOG_LEVELS = "log-levels";

    /**
     * Sets the log level (NONE, INFO, DEBUG, TRACE) of a deployed iflow: kept as the text of
     * log-levels/<iflow technical name> in the tenant stand-in.
     */
    public void setLogLevel(RequestContext requestContext, String iflowTechnicalName, String logLevel) {
        store().writeBytes(host(requestContext), LOG_LEVELS, iflowTechnicalName, logLevel.getBytes(StandardCharsets.UTF_8));
    }
}
