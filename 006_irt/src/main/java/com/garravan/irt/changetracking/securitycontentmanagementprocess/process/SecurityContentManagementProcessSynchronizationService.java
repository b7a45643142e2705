/*
 * Links a security content management process to the tracked-object synchronization that runs
 * after its change. preparePostSynchronizationRequest limits the synchronization to the agent,
 * type and name of the changed object. It stores the process id and a seda destination in the
 * finished-event headers and marks the cached process as POST_SYNCHRONIZATION. When the
 * synchronization finishes, the router sends the event to that destination, where fetchRequestId
 * reads the id back and getSecurityContentManagementProcess loads the process from the manager's
 * cache by the requestId header.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.process;

import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementProcess;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementStage;
import com.garravan.irt.common.dto.synchronization.CpiTrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.springframework.stereotype.Service;

/**
 * Builds the post synchronization request of a security content management process (limited to
 * the one object it changed) and finds the process again when the synchronization reports back.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SecurityContentManagementProcessSynchronizationService {

    /**
     * Receives the finished event of the post synchronization and finishes the process.
     */
    public static final String DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION = "seda:finishSecurityContentManagementAfterPostSynchronization";

    /**
     * Holds the cached processes by request id, so stage changes are made through it and not on
     * message bodies.
     */
    private final SecurityContentManagementProcessManager securityContentManagementProcessManager;

    /**
     * Only builds the request and records the POST_SYNCHRONIZATION stage; the route sends it.
     */
    public CttSynchronizationRequest preparePostSynchronizationRequest(@Body SecurityContentManagementProcess securityContentManagementProcess) {
        log.debug("#preparePostSynchronizationRequest, securityContentManagementProcess = {}", securityContentManagementProcess);
        // Agent, object type and name all come from the request the process was started with.
        SecurityContentRequestDto securityContentRequestDto = securityContentManagementProcess.getSecurityContentManagementProcessRequest().getSecurityContentRequestDto();

        CttSynchronizationRequest synchronizationRequest = new CttSynchronizationRequest();
        synchronizationRequest.setAgentId(securityContentRequestDto.getAgentId());
        // A mutable list, because List.of alone would be immutable.
        synchronizationRequest.setTrackedObjectTypes(new ArrayList<>(List.of(securityContentRequestDto.getObjectType())));
        // The name filter makes the synchronization read only this one object, not the whole type.
        synchronizationRequest.setTrackedObjectsSynchronizationFilter(
            new CpiTrackedObjectsSynchronizationFilter().addTrackedObjectName(securityContentRequestDto.getName(), securityContentRequestDto.getObjectType())
        );
        // The synchronization router routes the finished event to this endpoint.
        synchronizationRequest.getSynchronizationFinishedEventHeaders().put(
            SynchronizationFinishedEvent.EventHeader.DESTINATION.name(),
            DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION
        );
        // The id travels in the event so the finishing route can find this process again.
        synchronizationRequest.getSynchronizationFinishedEventHeaders().put(
            SynchronizationFinishedEvent.EventHeader.SECURITY_CONTENT_MANAGEMENT_PROCESS_ID.name(),
            securityContentManagementProcess.getRequestId()
        );

        // Progress is logged before the stage changes, and both apply to the cached process with
        // this request id.
        securityContentManagementProcessManager.updateCachedSecurityContentManagementProcess(
            securityContentManagementProcess.getRequestId(),
            process -> {
                process.logProgress("Security content object is changed, doing post synchronization.");
                process.setStage(SecurityContentManagementStage.POST_SYNCHRONIZATION);
            }
        );
        return synchronizationRequest;
    }

    /**
     * The process id put into the finished-event headers by preparePostSynchronizationRequest.
     */
    public String fetchRequestId(@Header("synchronizationFinishedEvent") SynchronizationFinishedEvent synchronizationFinishedEvent) {
        log.debug("#fetchRequestId, synchronizationFinishedEvent = {}", synchronizationFinishedEvent);
        // Returns null when the event carries no process id, and the cast assumes the id was
        // stored as a String.
        return (String) synchronizationFinishedEvent.getEventHeaders().get(
            SynchronizationFinishedEvent.EventHeader.SECURITY_CONTENT_MANAGEMENT_PROCESS_ID.name()
        );
    }

    public SecurityContentManagementProcess getSecurityContentManagementProcess(@Header("requestId") String requestId) {
        log.debug("#getSecurityContentManagementProcess, requestId = {}", requestId);
        // The result for an unknown id depends on the manager.
        return securityContentManagementProcessManager.getSecurityContentManagementProcess(requestId);
    }
}
