/*
 * Entry point of the deployment process API. execute validates the request, registers the process,
 * lets the initializer fill and validate its data, and queues it on the pipeline's start route. It
 * returns the requestId while the work continues asynchronously. If any of these steps fails, the
 * error is logged, the finalizer is asked to mark the process FAILED, and the original exception
 * is rethrown. cancel delegates to the manager and wraps any failure.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.process;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.progress.CancelProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.DeploymentProcessApi;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcessInitializer;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
class DeploymentProcessStarter implements DeploymentProcessApi {

    private final DeploymentProcessFinalizer deploymentProcessFinalizer;

    private final DeploymentProcessInitializer deploymentProcessInitializer;

    private final DeploymentProcessManager deploymentProcessManager;

    private final ProducerTemplate producerTemplate;

    @Override
    public String execute(DeploymentProcessRequest request) {
        log.debug("#execute: request: {}", request);
        // Validation runs outside the try, so its errors skip the cleanup. A null request fails
        // here, so registerNewProcess never returns null below.
        request.validate();
        try {
            DeploymentProcess deploymentProcess = deploymentProcessManager.registerNewProcess(request);
            deploymentProcessInitializer.initAndValidateProcessData(deploymentProcess);
            Map<String, Object> headers = new HashMap<>();
            headers.put("requestId", deploymentProcess.getRequestId());
            headers.put("organizationId", deploymentProcess.getOrganizationId());
            // The seda endpoint only queues the message, so this returns before any
            // synchronization or deployment runs.
            producerTemplate.sendBodyAndHeaders(DeploymentProcessPipeline.PROCESS_ROUTE, deploymentProcess, headers);
            return deploymentProcess.getRequestId();
        } catch (Exception ex) {
            // If registration itself failed and nothing is cached under this id, the finalizer's
            // lookup throws; that error is only logged by the helper.
            handleExceptionAndDeleteRegisteredProcess(ex, request);
            // Rethrows the original exception, so callers see the real cause rather than a cleanup
            // error.
            throw ex;
        }
    }

    @Override
    public void cancel(CancelProcessRequest request) {
        log.debug("#cancel: request: {}", request);
        request.validate();
        try {
            deploymentProcessManager.cancelProcess(request);
        } catch (Exception ex) {
            // Adds the id to the underlying message, e.g. "Couldn't cancel process by id r1:
            // Process r1 doesn't support cancellation".
            throw new ApplicationException(
                String.format("Couldn't cancel process by id %s: %s", request.requestId(), ex.getMessage()), ex
            );
        }
    }

    private void handleExceptionAndDeleteRegisteredProcess(Exception ex, DeploymentProcessRequest deploymentProcessRequest) {
        String errorMessage = String.format("Processing of DeploymentProcessRequest %s failed. Cause: %s", deploymentProcessRequest, ex.getMessage());
        log.error(errorMessage, ex);
        try {
            deploymentProcessFinalizer.finishProcessIfRegistered(deploymentProcessRequest.getRequestId(), errorMessage);
        } catch (Exception finishProcessEx) {
            log.error(
                String.format(
                    "Error occurred while finishing DeploymentProcess %s: %s",
                    deploymentProcessRequest.getRequestId(),
                    ExceptionUtils.getMessage(finishProcessEx)
                ),
                finishProcessEx
            );
        }
    }
}
