/*
 * Starts an asynchronous iFlow resource rename and returns only the request id, which the caller
 * uses to follow the process. The request is validated and converted into a start request. It is
 * then registered with the process manager and handed off, either to an initial synchronization or
 * straight to a SEDA rename route, depending on the request's skip flag. If registration or
 * hand-off throws, the failure is logged, the finalizer closes the process if it was registered,
 * and the original exception is rethrown.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.process;

import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.IflowResourceManagementProcessApi;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto.RenameIFlowResourceRequest;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto.StartIFlowResourceRenamingProcessResult;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcess;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.StartRenameIFlowResourceProcessRequest;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.StartRenameIFlowResourceProcessRequestFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class IflowResourceManagementProcessStarter implements IflowResourceManagementProcessApi {

    private final StartRenameIFlowResourceProcessRequestFactory startRenameIFlowResourceProcessRequestFactory;
    private final IflowResourceManagementProcessManager iFlowResourceManagementProcessManager;
    private final IflowResourceManagementProcessSynchronizationService iflowResourceManagementProcessSynchronizationService;
    private final IflowResourceManagementProcessFinalizer iflowResourceManagementProcessFinalizer;
    /**
     * Camel producer that queues the process on the rename route when the initial synchronization
     * is skipped.
     */
    private final ProducerTemplate producerTemplate;


    @Override
    public StartIFlowResourceRenamingProcessResult renameIFlowResource(RenameIFlowResourceRequest renameIFlowResourceRequest) {
        log.debug("#renameIFlowResource, renameIFlowResourceRequest = {}", renameIFlowResourceRequest);
        // Validation runs before the factory call, so an invalid request throws without
        // registering a process and never reaches the cleanup path below.
        renameIFlowResourceRequest.validate();

        StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest = startRenameIFlowResourceProcessRequestFactory.create(renameIFlowResourceRequest);

        return createAndStartRenameIFlowResourceProcess(startRenameIFlowResourceProcessRequest);
    }

    private StartIFlowResourceRenamingProcessResult createAndStartRenameIFlowResourceProcess(StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest) {
        try {
            // Registration comes first so that the process can later be found by its request id
            // when the synchronization-finished event comes back.
            RenameIFlowResourceProcess renameIFlowResourceProcess = iFlowResourceManagementProcessManager.registerNewProcess(startRenameIFlowResourceProcessRequest);
            startRenameIFlowResourceProcessAsynchronously(renameIFlowResourceProcess);
            return new StartIFlowResourceRenamingProcessResult(
                startRenameIFlowResourceProcessRequest.getRequestId()
            );
        } catch (Exception ex) {
            // Cleanup works from the request id, not the process object, because the failure may
            // have happened inside registration, before any process existed.
            handleExceptionAndDeleteRegisteredRenameIFlowResourceProcess(ex, startRenameIFlowResourceProcessRequest);
            throw ex;
        }
    }

    private void startRenameIFlowResourceProcessAsynchronously(RenameIFlowResourceProcess renameIFlowResourceProcess) {
        // Both branches only enqueue work, so this method returns without waiting for the
        // synchronization or the rename to finish.
        if (!renameIFlowResourceProcess.getStartRenameIFlowResourceProcessRequest().isSkipInitialSynchronization()) {
            log.debug("start initial synchronization, requestId = {}", renameIFlowResourceProcess.getRequestId());
            iflowResourceManagementProcessSynchronizationService.startInitialSynchronization(renameIFlowResourceProcess);
        } else {
            // With purgeWhenStopping, processes still waiting in the SEDA queue are dropped when
            // the endpoint stops.
            producerTemplate.sendBody("seda:renameIFlowResourceRoute?purgeWhenStopping=true", renameIFlowResourceProcess);
        }
    }

    private void handleExceptionAndDeleteRegisteredRenameIFlowResourceProcess(
        Exception ex,
        StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest
    ) {
        String errorMessage = String.format(
            "Processing of StartRenameIFlowResourceRequest %s failed. Cause: %s",
            startRenameIFlowResourceProcessRequest,
            ex.getMessage()
        );
        log.error(errorMessage, ex);
        // A failure while finishing the process is only logged, so it cannot replace the original
        // exception that the caller rethrows.
        try {
            iflowResourceManagementProcessFinalizer.finishRenameIFlowResourceProcessIfRegistered(startRenameIFlowResourceProcessRequest.getRequestId(), errorMessage);
        } catch (Exception finishProcessEx) {
            log.error(
                String.format(
                    "Error occurred during iflow resource management process %s: %s",
                    startRenameIFlowResourceProcessRequest.getRequestId(),
                    ExceptionUtils.getMessage(finishProcessEx)
                ), finishProcessEx
            );
        }
    }

}
