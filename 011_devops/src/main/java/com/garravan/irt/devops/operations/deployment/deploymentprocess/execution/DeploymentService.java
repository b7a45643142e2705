/*
 * Runs a deployment process over its tracked objects one at a time, either deploying each iflow
 * and waiting for its task to finish or undeploying it. The process state lives in
 * DeploymentProcessManager under the request id. Every count and progress line goes through
 * update, and the fresh state is read back from the manager to see cancellations and to return the
 * result. Each object ends in exactly one of the success, failed, skipped or timeout counts. An
 * InterruptedException from a sleep stops the run and propagates to the caller.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.execution;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentRequestDto;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.process.DeploymentProcessManager;

import java.util.List;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Deploys or undeploys the process's iflows on the agent's tenant in batches of
 * deploymentBatchSize, waiting deploymentDelayInSeconds between batches and at most
 * deploymentTimeoutInSeconds for each deployment task. Objects left after a cancellation are
 * counted as skipped.
 */
@Slf4j
@Service("deploymentService")
@RequiredArgsConstructor
public class DeploymentService {

    /**
     * Wait between deployment status checks while a task is still running.
     */
    static final long STATUS_POLLING_INTERVAL_MILLIS = 1000L;

    private final DeploymentProcessManager processManager;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;

    public DeploymentProcess executeDeployment(DeploymentProcess process) throws InterruptedException {
        log.debug("#executeDeployment: processId = {}", process.getRequestId());
        DeploymentRequestDto requestDto = process.getRequest().getBusinessData();
        // One request context is built per process and reused for every object.
        RequestContext requestContext = requestContextCreationService.createRequestContext(process.getAgent());
        List<TrackedObject> trackedObjects = process.getTrackedObjects();
        for (int index = 0; index < trackedObjects.size(); index++) {
            // The pause comes before the first object of every batch after the first. With batch
            // size 3 and delay 5, there is a 5 second sleep before indexes 3, 6 and so on, and
            // never before index 0.
            if (index > 0 && index % requestDto.getDeploymentBatchSize() == 0 && requestDto.getDeploymentDelayInSeconds() > 0) {
                Thread.sleep(requestDto.getDeploymentDelayInSeconds() * 1000L);
            }
            TrackedObject trackedObject = trackedObjects.get(index);
            // The process is read from the manager on every iteration, so a cancellation made
            // elsewhere is seen before the next object. Every remaining object is still visited
            // and counted as skipped, rather than leaving the loop.
            if (processManager.getProcess(process.getRequestId()).isCancelled()) {
                update(process, updated -> {
                    updated.incSkippedCount();
                    updated.logProgress(String.format("%s of %s skipped: the process is cancelled", requestDto.getOperation().getTitle(), trackedObject.getName()));
                });
                continue;
            }
            try {
                if (requestDto.getOperation() == DeploymentRequestDto.Operation.DEPLOY) {
                    deploy(process, requestContext, trackedObject, requestDto.getDeploymentTimeoutInSeconds());
                } else {
                    undeploy(process, requestContext, trackedObject);
                }
            } catch (RuntimeException ex) {
                log.warn("{} of {} failed", requestDto.getOperation().getTitle(), trackedObject.getName(), ex);
                update(process, updated -> {
                    updated.incFailedCount();
                    updated.logProgress(String.format("%s of %s failed: %s", requestDto.getOperation().getTitle(), trackedObject.getName(), ex.getMessage()));
                });
            }
        }
        // Returns the manager's current state rather than the argument, since all counts were
        // changed through the manager.
        return processManager.getProcess(process.getRequestId());
    }

    /**
     * Starts the deployment task, then polls its status until it leaves DEPLOYING or the timeout
     * runs out.
     */
    private void deploy(DeploymentProcess process, RequestContext requestContext, TrackedObject trackedObject, int timeoutInSeconds)
        throws InterruptedException {
        String taskId = cpiIntegrationFlowClient.deployDesignTimeArtifact(
            requestContext, trackedObject.getName(), process.getRequest().getCurrentUserName()
        );
        // With a 30 second timeout the loop polls about once a second, for at most about 30
        // seconds after the first check.
        long deadline = System.currentTimeMillis() + timeoutInSeconds * 1000L;
        // The first check runs without waiting, so a task that finishes at once is never slept on.
        String status = cpiIntegrationFlowClient.checkDeploymentStatus(requestContext, taskId);
        while ("DEPLOYING".equals(status) && System.currentTimeMillis() < deadline) {
            Thread.sleep(STATUS_POLLING_INTERVAL_MILLIS);
            status = cpiIntegrationFlowClient.checkDeploymentStatus(requestContext, taskId);
        }
        // Copied to a final variable so the lambda can capture it.
        String finalStatus = status;
        update(process, updated -> {
            // SUCCESS counts as success. A status still DEPLOYING at the deadline counts as timed
            // out. Any other status counts as failed, and the progress line shows it.
            if ("SUCCESS".equals(finalStatus)) {
                updated.incSuccessCount();
            } else if ("DEPLOYING".equals(finalStatus)) {
                updated.incTimeoutElapsedCount();
            } else {
                updated.incFailedCount();
            }
            updated.logProgress(String.format("Deployment of %s: %s", trackedObject.getName(), finalStatus));
        });
    }

    /**
     * A 404 from undeploy means the iflow isn't deployed, so it is counted as skipped. Other
     * client errors are rethrown, and the caller counts them as failed.
     */
    private void undeploy(DeploymentProcess process, RequestContext requestContext, TrackedObject trackedObject) {
        try {
            cpiIntegrationFlowClient.undeployRuntimeArtifact(requestContext, trackedObject.getName());
            update(process, updated -> {
                updated.incSuccessCount();
                updated.logProgress(String.format("%s undeployed", trackedObject.getName()));
            });
        } catch (HttpClientErrorException ex) {
            if (ex.getStatusCode() != HttpStatus.NOT_FOUND) {
                throw ex;
            }
            update(process, updated -> {
                updated.incSkippedCount();
                updated.logProgress(String.format("%s skipped: it is not deployed", trackedObject.getName()));
            });
        }
    }

    /**
     * Every change is applied by the manager to the process stored under this request id, not to
     * the passed object itself.
     */
    private void update(DeploymentProcess process, Consumer<DeploymentProcess> change) {
        processManager.updateProcess(process.getRequestId(), change);
    }
}
