/*
 * Builds the synchronization requests that the pipeline sends before and after a deployment, and
 * records the matching stage changes. Each request targets the process's agent, carries the
 * pipeline route to resume on and the process id as event headers, and limits the synchronization
 * to the process's tracked objects and their packages. Stage and log changes go through the
 * manager's locked update, so they act on the instance cached under the requestId. The stage moves
 * INITIAL_SYNCHRONIZATION, then EXECUTION, then POST_SYNCHRONIZATION.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.process;

import com.garravan.irt.common.dto.synchronization.CpiTrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcessStage;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DeploymentProcessSynchronizationService {

    private final DeploymentProcessManager processManager;

    public CttSynchronizationRequest prepareInitialSynchronizationRequest(DeploymentProcess process) {
        log.debug("#prepareInitialSynchronizationRequest: processId = {}", process.getRequestId());
        // The request is built before the stage changes, so a failure while building leaves the
        // stage unchanged.
        CttSynchronizationRequest synchronizationRequest = prepareCttSynchronizationRequestForAgent(
            process, DeploymentProcessPipeline.DESTINATION_ROUTE_AFTER_INITIAL_SYNCHRONIZATION
        );
        processManager.updateProcess(
            process.getRequestId(),
            processToUpdate -> {
                processToUpdate.logProgress(String.format("Starting initial synchronization of agent %s", processToUpdate.getAgent().getSystemId()));
                processToUpdate.setStage(DeploymentProcessStage.INITIAL_SYNCHRONIZATION);
            }
        );
        return synchronizationRequest;
    }

    public CttSynchronizationRequest preparePostSynchronizationRequest(DeploymentProcess process) {
        log.debug("#preparePostSynchronizationRequest: processId = {}", process.getRequestId());
        // Resumes on the post-synchronization route, whose event leads to the finish route.
        CttSynchronizationRequest synchronizationRequest = prepareCttSynchronizationRequestForAgent(
            process, DeploymentProcessPipeline.DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION
        );
        processManager.updateProcess(
            process.getRequestId(),
            processToUpdate -> {
                processToUpdate.logProgress(String.format("Starting post synchronization of agent %s", processToUpdate.getAgent().getSystemId()));
                processToUpdate.setStage(DeploymentProcessStage.POST_SYNCHRONIZATION);
            }
        );
        return synchronizationRequest;
    }

    public String fetchRequestId(@Header("synchronizationFinishedEvent") SynchronizationFinishedEvent synchronizationFinishedEvent) {
        log.debug("#fetchRequestId: synchronizationFinishedEvent = {}", synchronizationFinishedEvent);
        // Looks the id up by the enum's name and casts it to String; it returns null when the
        // header is missing.
        return (String) synchronizationFinishedEvent.getEventHeaders().get(SynchronizationFinishedEvent.EventHeader.DEPLOYMENT_PROCESS_ID.name());
    }

    public void logCompletionOfInitialSynchronization(DeploymentProcess process) {
        log.debug("#logCompletionOfInitialSynchronization: requestId={}", process.getRequestId());
        processManager.updateProcess(
            process.getRequestId(),
            processToUpdate -> {
                processToUpdate.logProgress(String.format("Initial synchronization of agent %s completed", processToUpdate.getAgent().getSystemId()));
                // Returns to EXECUTION, the stage set at registration, while the deployment itself
                // runs.
                processToUpdate.setStage(DeploymentProcessStage.EXECUTION);
            }
        );
    }

    private CttSynchronizationRequest prepareCttSynchronizationRequestForAgent(DeploymentProcess process, String destinationRoute) {
        CttSynchronizationRequest synchronizationRequest = CttSynchronizationRequest.createRequestForCpiIflows();
        synchronizationRequest.setAgentId(process.getRequest().getBusinessData().getAgentId());
        // DESTINATION tells the synchronization where to deliver its finished event, and
        // DEPLOYMENT_PROCESS_ID lets those routes rebuild the requestId header.
        synchronizationRequest.getSynchronizationFinishedEventHeaders()
            .put(SynchronizationFinishedEvent.EventHeader.DESTINATION.name(), destinationRoute);
        synchronizationRequest.getSynchronizationFinishedEventHeaders()
            .put(SynchronizationFinishedEvent.EventHeader.DEPLOYMENT_PROCESS_ID.name(), process.getRequestId());

        CpiTrackedObjectsSynchronizationFilter cpiTrackedObjectsSynchronizationFilter = new CpiTrackedObjectsSynchronizationFilter();
        // Each tracked object adds two filter entries: its own name with its type, and its swcName
        // as PACKAGE. For example, objects A and B in package P give A, B and P twice.
        process.getTrackedObjects().forEach(trackedObject -> {
            cpiTrackedObjectsSynchronizationFilter.addTrackedObjectName(trackedObject.getName(), trackedObject.getObjectType());
            cpiTrackedObjectsSynchronizationFilter.addTrackedObjectName(trackedObject.getSwcName(), TrackedObjectType.PACKAGE);
        });
        synchronizationRequest.setTrackedObjectsSynchronizationFilter(cpiTrackedObjectsSynchronizationFilter);
        return synchronizationRequest;
    }
}
