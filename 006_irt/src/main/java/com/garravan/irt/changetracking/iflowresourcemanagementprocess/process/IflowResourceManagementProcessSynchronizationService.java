/*
 * Drives the two synchronizations around an iFlow resource rename. Both use the same CPI filter
 * for the iFlow and its package. Each sends a CTT synchronization request that carries the process
 * request id and a destination route as event headers. The synchronization-finished event brings
 * those headers back, which is how fetchRequestId finds the process again. The process moves to
 * RENAME_RESOURCE after the initial synchronization and to POST_SYNCHRONIZATION before the post
 * synchronization, each time through the manager's cached update.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.process;

import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcess;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcessStage;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.StartRenameIFlowResourceProcessRequest;
import com.garravan.irt.common.dto.synchronization.CpiTrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.dto.synchronization.TrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.jobs.Constants;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.camel.ProducerTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class IflowResourceManagementProcessSynchronizationService {

    /**
     * Each value goes into the DESTINATION event header of a synchronization request. The initial
     * synchronization uses the first route and the post synchronization uses the second, so the
     * finished event can be routed to the matching next step.
     */
    public static final String DESTINATION_ROUTE_AFTER_INITIAL_SYNCHRONIZATION = "seda:startIFlowResourceManagementAfterInitialSynchronization";
    public static final String DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION = "seda:finishIFlowResourceManagementAfterPostSynchronization";

    private final IflowResourceManagementProcessManager iflowResourceManagementProcessManager;
    private final ProducerTemplate producerTemplate;


    /**
     * Unlike the post synchronization, this sends the request itself rather than returning it. The
     * request travels to the core CTT filtering route together with the agent and organization
     * ids.
     */
    public void startInitialSynchronization(RenameIFlowResourceProcess renameIFlowResourceProcess) {
        log.debug("#startInitialSynchronization: renameIFlowResourceProcess = {}", renameIFlowResourceProcess);
        StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest = renameIFlowResourceProcess.getStartRenameIFlowResourceProcessRequest();

        TrackedObjectsSynchronizationFilter trackedObjectsSynchronizationFilter = createCpiSynchronizationFilter(
            startRenameIFlowResourceProcessRequest.getIflowTechnicalName(),
            startRenameIFlowResourceProcessRequest.getPackageTechnicalName()
        );

        CttSynchronizationRequest cttSynchronizationRequest = prepareCttSynchronizationRequestForAgent(
            startRenameIFlowResourceProcessRequest,
            startRenameIFlowResourceProcessRequest.getCpiAgent(),
            trackedObjectsSynchronizationFilter,
            DESTINATION_ROUTE_AFTER_INITIAL_SYNCHRONIZATION
        );

        Map<String, Object> headers = new HashMap<>();
        headers.put("agentId", cttSynchronizationRequest.getAgentId());
        headers.put("organizationId", renameIFlowResourceProcess.getOrganizationId());
        headers.put("synchronizationRequest", cttSynchronizationRequest);
        // The body is null, so the filtering route gets everything it needs from the three
        // headers.
        producerTemplate.sendBodyAndHeaders(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel, null, headers);
    }

    /**
     * Handles the finished event of the initial synchronization, which arrives as the message
     * body. It resolves the process through the request id echoed back in the event headers and
     * moves it to the RENAME_RESOURCE stage.
     */
    public RenameIFlowResourceProcess retrieveRenameIFlowResourceProcessAfterInitialSynchronization(@Body SynchronizationFinishedEvent synchronizationFinishedEvent) {
        log.debug("#retrieveRenameIFlowResourceProcessAfterInitialSynchronization, synchronizationFinishedEvent = {}", synchronizationFinishedEvent);

        String requestId = fetchRequestId(synchronizationFinishedEvent);

        RenameIFlowResourceProcess renameIFlowResourceProcess = iflowResourceManagementProcessManager.getRenameIFlowResourceProcess(requestId);

        // The change is passed as a consumer so that the manager applies it to the cached process
        // stored under this request id.
        Consumer<RenameIFlowResourceProcess> renameIFlowResourceProcessConsumer = renameIFlowResourceProcessToUpdate -> {
            renameIFlowResourceProcessToUpdate.logProgress("Initial synchronization completed, proceed to the resource renaming.");
            renameIFlowResourceProcessToUpdate.setStage(RenameIFlowResourceProcessStage.RENAME_RESOURCE);
        };
        iflowResourceManagementProcessManager.updateCachedRenameIFlowResourceProcess(requestId, renameIFlowResourceProcessConsumer);

        return renameIFlowResourceProcess;
    }

    /**
     * Uses the same filter as the initial synchronization but the post-synchronization
     * destination, and returns the request for the caller to send. The stage is switched to
     * POST_SYNCHRONIZATION before the request is handed back.
     */
    public CttSynchronizationRequest preparePostSynchronizationRequest(RenameIFlowResourceProcess renameIFlowResourceProcess) {
        log.debug("#preparePostSynchronizationRequest, renameIFlowResourceProcess = {}", renameIFlowResourceProcess);
        StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest = renameIFlowResourceProcess.getStartRenameIFlowResourceProcessRequest();

        TrackedObjectsSynchronizationFilter trackedObjectsSynchronizationFilter = createCpiSynchronizationFilter(
            startRenameIFlowResourceProcessRequest.getIflowTechnicalName(),
            startRenameIFlowResourceProcessRequest.getPackageTechnicalName()
        );

        CttSynchronizationRequest cttSynchronizationRequest = prepareCttSynchronizationRequestForAgent(
            startRenameIFlowResourceProcessRequest,
            startRenameIFlowResourceProcessRequest.getCpiAgent(),
            trackedObjectsSynchronizationFilter,
            DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION
        );

        Consumer<RenameIFlowResourceProcess> renameIFlowResourceProcessConsumer = renameIFlowResourceProcessToUpdate -> {
            renameIFlowResourceProcessToUpdate.logProgress("IFlow is updated, doing post synchronization.");
            renameIFlowResourceProcessToUpdate.setStage(RenameIFlowResourceProcessStage.POST_SYNCHRONIZATION);
        };
        iflowResourceManagementProcessManager.updateCachedRenameIFlowResourceProcess(renameIFlowResourceProcess.getRequestId(), renameIFlowResourceProcessConsumer);

        return cttSynchronizationRequest;
    }

    /**
     * Unlike the method above, this reads the event from the Camel header named
     * synchronizationFinishedEvent. The lookup key is the same enum name that
     * prepareCttSynchronizationRequestForAgent writes. A missing header yields null, and a
     * non-String value fails the cast.
     */
    public String fetchRequestId(@Header("synchronizationFinishedEvent") SynchronizationFinishedEvent synchronizationFinishedEvent) {
        log.debug("#fetchRequestId, synchronizationFinishedEvent = {}", synchronizationFinishedEvent);
        return (String) synchronizationFinishedEvent.getEventHeaders().get(
            SynchronizationFinishedEvent.EventHeader.IFLOW_RESOURCES_MANAGEMENT_PROCESS_ID.name()
        );
    }

    /**
     * Limits the synchronization to two tracked objects: the iFlow by its technical name as
     * CPI_IFLOW, and its package as PACKAGE.
     */
    private TrackedObjectsSynchronizationFilter createCpiSynchronizationFilter(String iflowTechnicalName, String packageTechnicalName) {
        CpiTrackedObjectsSynchronizationFilter cpiTrackedObjectsSynchronizationFilter = new CpiTrackedObjectsSynchronizationFilter();
        cpiTrackedObjectsSynchronizationFilter.addTrackedObjectName(iflowTechnicalName, TrackedObjectType.CPI_IFLOW);
        cpiTrackedObjectsSynchronizationFilter.addTrackedObjectName(packageTechnicalName, TrackedObjectType.PACKAGE);
        return cpiTrackedObjectsSynchronizationFilter;
    }

    private CttSynchronizationRequest prepareCttSynchronizationRequestForAgent(
        StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest,
        Agent agent,
        TrackedObjectsSynchronizationFilter trackedObjectsSynchronizationFilter,
        String destinationRoute
    ) {
        // Both headers added below come back on the finished event. DESTINATION picks the next
        // route, and the process id lets fetchRequestId locate the process.
        CttSynchronizationRequest synchronizationRequest = CttSynchronizationRequest.createRequestForCpiIflows();
        // The agent id set here is also copied into the agentId route header by
        // startInitialSynchronization.
        synchronizationRequest.setAgentId(agent.getId());
        synchronizationRequest.getSynchronizationFinishedEventHeaders().put(
            SynchronizationFinishedEvent.EventHeader.DESTINATION.name(),
            destinationRoute
        );
        synchronizationRequest.getSynchronizationFinishedEventHeaders().put(
            SynchronizationFinishedEvent.EventHeader.IFLOW_RESOURCES_MANAGEMENT_PROCESS_ID.name(),
            startRenameIFlowResourceProcessRequest.getRequestId()
        );
        synchronizationRequest.setTrackedObjectsSynchronizationFilter(trackedObjectsSynchronizationFilter);
        return synchronizationRequest;
    }

}
