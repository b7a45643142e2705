/*
 * Defines the Camel routes that take a rename process through optional initial synchronization,
 * the rename itself, a post-rename synchronization and finalization. After initial sync, the
 * process is retrieved and checked, then sent to the rename route. That route calls the service,
 * builds a synchronization request and forwards it to the core filtering route. When that sync
 * finishes, the request id is recovered and the finish route calls the finalizer. Each route
 * except the failure route sends its exceptions there; the failure route builds an errorMessage
 * header and finalizes the process as failed. Headers, chiefly requestId, carry state between
 * steps.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.process;

import com.garravan.irt.common.jobs.Constants;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
class IflowResourceManagementProcessPipeline extends RouteBuilder {

    /**
     * SEDA endpoints hand messages to their own consumer threads, and purgeWhenStopping drops
     * queued messages when the route stops.
     */
    public static final String IFLOW_RESOURCE_MANAGEMENT_ROUTE = "seda:renameIFlowResourceRoute?purgeWhenStopping=true";
    /**
     * A direct endpoint runs in the caller's thread and exchange, so the caught exception is still
     * available to the failure route's simple expressions.
     */
    public static final String FINISH_IFLOW_RESOURCE_MANAGEMENT_WITH_FAILURE_ROUTE = "direct:finishIFlowResourceManagementProcessAfterUnexpectedFailure";
    public static final String FINISH_IFLOW_RESOURCE_MANAGEMENT_ROUTE = "seda:finishIFlowResourceManagementProcess?purgeWhenStopping=true";
    @Override
    public void configure() {

        // The incoming body is the synchronization-finished event, and it is saved in a header
        // before the bean replaces the body. The requestId header is read from the body only after
        // that replacement.
        from("seda:startIFlowResourceManagementAfterInitialSynchronization")
            .routeId("startIFlowResourceManagementAfterInitialSynchronization")
            .doTry()
            .setHeader("synchronizationFinishedEvent", body())
            .bean("iflowResourceManagementProcessSynchronizationService", "retrieveRenameIFlowResourceProcessAfterInitialSynchronization")
            .setHeader("requestId", simple("${body.requestId}"))
            .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
            .to(IFLOW_RESOURCE_MANAGEMENT_ROUTE)
            .endDoTry()
            .doCatch(Exception.class)
            .log(LoggingLevel.ERROR, log, "IFlowResourceManagement process failed after initial synchronization.  Error: ${exception.message}")
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_IFLOW_RESOURCE_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();

        // The headers are read from the process body before the service call. renameIFlowResource
        // returns void, so the body is still the process when preparePostSynchronizationRequest
        // runs.
        from(IFLOW_RESOURCE_MANAGEMENT_ROUTE)
            .routeId("renameIFlowResourceRoute")
            .doTry()
            .setHeader("organizationId", simple("${body.organizationId}"))
            .setHeader("requestId", simple("${body.requestId}"))
            .bean("iflowResourceManagementService", "renameIFlowResource")
            .bean("iflowResourceManagementProcessSynchronizationService", "preparePostSynchronizationRequest")
            .setHeader("agentId", simple("${body.agentId}"))
            .setHeader("synchronizationRequest", body())
            .to(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .endDoTry()
            .doCatch(Exception.class)
            .log(LoggingLevel.ERROR, log, "IFlowResourceManagement process failed.  Error: ${exception.message}")
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_IFLOW_RESOURCE_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();

        // Unlike the first route, the event header is set outside doTry, and requestId comes from
        // fetchRequestId instead of the body. Its catch does not log, because the failure route
        // logs the built message.
        from("seda:finishIFlowResourceManagementAfterPostSynchronization")
            .routeId("finishIFlowResourceManagementAfterPostSynchronizationRouter")
            .setHeader("synchronizationFinishedEvent", body())
            .doTry()
            .setHeader("requestId")
            .method("iflowResourceManagementProcessSynchronizationService", "fetchRequestId")
            .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
            .to(FINISH_IFLOW_RESOURCE_MANAGEMENT_ROUTE)
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_IFLOW_RESOURCE_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();

        // The finalizer sees a non-blank errorMessage here, so the process ends as FAILED. For
        // example, a failedRoute of renameIFlowResourceRoute yields a message starting with
        // "Unexpected error occurred in renameIFlowResourceRoute".
        from(FINISH_IFLOW_RESOURCE_MANAGEMENT_WITH_FAILURE_ROUTE)
            .routeId("finishIFlowResourceManagementProcessAfterUnexpectedFailureRouter")
            .setHeader(
                "errorMessage",
                simple("Unexpected error occurred in ${header.failedRoute}. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}")
            )
            .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .bean("iflowResourceManagementProcessFinalizer", "finishRenameIFlowResourceProcessIfRegistered");

        // On the normal path no errorMessage header is set, so the finalizer marks the process
        // COMPLETED. If finalizing throws, the message built here is logged, then overwritten by
        // the failure route's own errorMessage.
        from(FINISH_IFLOW_RESOURCE_MANAGEMENT_ROUTE)
            .routeId("finishIFlowResourceManagementProcessRoute")
            .doTry()
            .bean("iflowResourceManagementProcessFinalizer", "finishRenameIFlowResourceProcessIfRegistered")
            .log(LoggingLevel.INFO, log, "IFlowResourceManagement process completed")
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader(
                "errorMessage",
                simple("Finishing RenameIFlowResourceProcess ${header.requestId}. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}")
            )
            .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_IFLOW_RESOURCE_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();
    }
}
