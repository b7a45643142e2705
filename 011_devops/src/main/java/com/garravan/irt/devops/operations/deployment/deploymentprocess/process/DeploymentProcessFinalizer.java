/*
 * Closes a deployment process once the pipeline ends or fails. A non-blank error message marks it
 * FAILED; otherwise it is COMPLETED, or CANCELLED if cancellation had been flagged. The change
 * runs inside the manager's locked update of the cached process, so when nothing is cached under
 * requestId, the manager's lookup throws.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.process;

import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcessStage;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DeploymentProcessFinalizer {

    private final DeploymentProcessManager processManager;

    public void finishProcessIfRegistered(@Header("requestId") String requestId,
                                          @Header("errorMessage") String errorMessage) {
        log.debug("#finishProcessIfRegistered, requestId = {}, errorMessage = {}", requestId, errorMessage);
        // A null or whitespace-only errorMessage counts as success, e.g. "  " gives COMPLETED.
        DeploymentProcessStage stage = StringUtils.isNotBlank(errorMessage)
            ? DeploymentProcessStage.FAILED
            : DeploymentProcessStage.COMPLETED;

        Consumer<DeploymentProcess> processConsumer = process -> {
            process.finish();
            // A cancellation flag only replaces success; a failed run stays FAILED even when
            // cancelled.
            if (stage == DeploymentProcessStage.COMPLETED && process.isCancelled()) {
                process.setStage(DeploymentProcessStage.CANCELLED);
            } else {
                process.setStage(stage);
            }

            StringBuilder totalErrorMessageBuilder = new StringBuilder();
            // This checks the stage just set, so the message is stored only for FAILED runs, with
            // a newline added, e.g. "boom" becomes "boom\n".
            if (process.getStage() == DeploymentProcessStage.FAILED) {
                totalErrorMessageBuilder.append(errorMessage).append("\n");
                process.setErrorMessage(totalErrorMessageBuilder.toString());
            }
            process.logProgress("Process execution is completed");
        };
        processManager.updateProcess(requestId, processConsumer);
    }
}
