/*
 * Keeps every deployment process in one static Caffeine cache keyed by requestId. Registration is
 * synchronized: it checks that the id is unused and that no unfinished process targets the same
 * agent, then creates the process, which is cached through its result synchronization listener.
 * Later changes go through updateProcess, which holds a per-request ProcessLock while a consumer
 * mutates the cached instance in place; cancellation is one such update. Lookups of absent or
 * expired ids throw ApplicationException.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.process;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.progress.CancelProcessRequest;
import com.garravan.irt.common.progress.ProcessLock;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcessStage;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@RequiredArgsConstructor
@Service
public class DeploymentProcessManager {

    /**
     * The cache is static, so every bean instance shares it. An entry not written again within 12
     * hours is evicted, and later lookups for that id fail.
     */
    private static final Cache<String, DeploymentProcess> PROCESSES = Caffeine.newBuilder()
        .expireAfterWrite(12, TimeUnit.HOURS)
        .build();

    public DeploymentProcess getProcess(String requestId) {
        log.debug("#getProcess: requestId = {}", requestId);
        // A null id is rejected before it reaches the cache lookup.
        if (requestId == null) {
            throw new IllegalArgumentException("requestId is null");
        }

        DeploymentProcess process = PROCESSES.getIfPresent(requestId);
        if (process == null) {
            throw new ApplicationException(String.format("Deployment process wasn't found by id %s", requestId));
        }
        return process;
    }

    /**
     * Synchronized so that the uniqueness check and the insertion made while creating the process
     * cannot interleave between two registrations on this bean. A null request returns null
     * instead of throwing.
     */
    public synchronized DeploymentProcess registerNewProcess(DeploymentProcessRequest request) {
        if (request == null) {
            log.debug("request is null, registration is skipped");
            return null;
        }
        requireThatProcessIsUnique(request);
        DeploymentProcess deploymentProcess = createProcess(request);
        log.debug("Deployment process is registered, requestId: {}", deploymentProcess.getRequestId());
        return deploymentProcess;
    }

    public void updateProcess(String requestId, Consumer<DeploymentProcess> processConsumer) {
        log.debug("#updateProcess: requestId = {}", requestId);
        // The lock is taken before the lookup and released in finally, so it is freed even when
        // the lookup or the consumer throws. Either exception propagates to the caller.
        ProcessLock.lock(requestId);

        try {
            DeploymentProcess process = getProcess(requestId);
            processConsumer.accept(process);
        } finally {
            ProcessLock.unlock(requestId);
        }
    }

    public void cancelProcess(CancelProcessRequest request) {
        log.debug("#cancelProcess: request={}", request);
        // The whole check-and-flag runs under the process lock.
        updateProcess(request.requestId(), (process) -> {
            // An organization mismatch is reported with a "Couldn't find" message rather than an
            // ownership error.
            if (!StringUtils.equals(process.getOrganizationId(), request.organizationId())) {
                throw new IllegalArgumentException(String.format("Couldn't find process by id %s", request.requestId()));
            }
            if (!process.isCancellable()) {
                throw new IllegalArgumentException(String.format("Process %s doesn't support cancellation", request.requestId()));
            }
            // This only sets the flag. The finalizer later turns a COMPLETED outcome into
            // CANCELLED.
            process.setCancelled(true);
            process.logProgress(String.format("Cancellation triggered by user %s (%s)", request.currentUserName(), request.currentUserTechnicalId()));
        });
    }

    private DeploymentProcess createProcess(final DeploymentProcessRequest request) {
        DeploymentProcess process = new DeploymentProcess(request);
        // New processes start cancellable and in stage EXECUTION, before the pipeline moves them
        // to INITIAL_SYNCHRONIZATION.
        process.setAddDateToLog(true);
        process.setCancellable(true);
        process.setStage(DeploymentProcessStage.EXECUTION);
        process.logProgress(
            String.format("Started process by %s (%s).", request.getCurrentUserName(), request.getCurrentUserTechnicalId())
        );
        // keeps the cached process in sync whenever its result is synchronized
        process.setResultSynchronizationListener(
            progressResult -> PROCESSES.put(progressResult.getRequestId(), (DeploymentProcess) progressResult)
        );
        // Runs after the listener is installed, so this synchronization is what puts the new
        // process into the cache.
        process.syncResult();
        return process;
    }

    private void requireThatProcessIsUnique(DeploymentProcessRequest request) {
        // check if there is any process with the same id
        if (PROCESSES.getIfPresent(request.getRequestId()) != null) {
            throw new ApplicationException(
                String.format(
                    "Deployment process with id %s can't be started because there is already another deployment process with the same id",
                    request.getRequestId()
                )
            );
        }
        // check if there is any active process for the same agent
        boolean hasActiveProcessesWithSameBusinessData = PROCESSES.asMap().values()
            .stream()
            .filter(process -> !process.isFinished())
            .anyMatch(
                activeProcess -> checkIfProcessesCantBeExecutedTogether(activeProcess.getRequest(), request)
            );
        if (hasActiveProcessesWithSameBusinessData) {
            log.trace("Skipped request: {}", request);
            throw new ApplicationException(
                "Deployment process can't be started because there is already another active deployment process for the same agent. Wait until its completion and try again"
            );
        }
    }

    /**
     * StringUtils.equals treats two null agentIds as equal, so they conflict too.
     */
    private boolean checkIfProcessesCantBeExecutedTogether(DeploymentProcessRequest firstProcessRequest, DeploymentProcessRequest secondProcessRequest) {
        // processes can't be started for the same agentIds in parallel
        return StringUtils.equals(firstProcessRequest.getBusinessData().getAgentId(), secondProcessRequest.getBusinessData().getAgentId());
    }

}
