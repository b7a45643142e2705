/*
 * Defines the Camel routes that run a deployment asynchronously. The start route turns the queued
 * process into an initial synchronization request for the core filtering route. That
 * synchronization's finished event returns on the continue route, which checks it, looks up the
 * process, deploys and sends a post synchronization request. That request's event leads to the
 * finish route. Each stage catches exceptions, records the catching routeId and hands over to the
 * failure route, which has the finalizer mark the process FAILED.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.process;

import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.jobs.Constants;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DeploymentProcessPipeline extends RouteBuilder {

    /**
     * Seda endpoints queue messages for separate consumer threads. purgeWhenStopping discards
     * whatever is still queued when the route stops.
     */
    public static final String PROCESS_ROUTE = "seda:process/deployment?purgeWhenStopping=true";
    public static final String FINISH_PROCESS_WITH_FAILURE_ROUTE = "direct:process/deployment/finishAfterUnexpectedFailure";
    public static final String FINISH_PROCESS_ROUTE = "seda:process/deployment/finish?purgeWhenStopping=true";
    /**
     * DeploymentProcessSynchronizationService places these two URIs in the synchronization
     * request's event headers, so finished synchronizations come back to these routes.
     */
    public static final String DESTINATION_ROUTE_AFTER_INITIAL_SYNCHRONIZATION = "seda:process/deployment/continueAfterInitialSynchronization";
    public static final String DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION = "seda:process/deployment/finishAfterPostSynchronization";
    private static final String FAILED_ROUTE_HEADER = "failedRoute";
    /**
     * Evaluated inside each catch block, so it yields the id of the route where the exception was
     * caught.
     */
    private static final String FAILED_ROUTE_HEADER_VALUE_EXPRESSION = "${routeId}";

    @Override
    public void configure() {
        // The body is the DeploymentProcess sent by the starter with a requestId header. The bean
        // replaces it with a CttSynchronizationRequest, and that request and its agentId are
        // copied into headers before forwarding.
        from(PROCESS_ROUTE)
            .routeId("deploymentProcessRoute")
            .doTry()
                .bean("deploymentProcessSynchronizationService", "prepareInitialSynchronizationRequest")
                .setHeader("agentId", simple("${body.agentId}"))
                .setHeader("synchronizationRequest", body())
                .to(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .endDoTry()
            .doCatch(Exception.class)
                .setHeader(FAILED_ROUTE_HEADER, simple(FAILED_ROUTE_HEADER_VALUE_EXPRESSION))
                .to(FINISH_PROCESS_WITH_FAILURE_ROUTE)
        .end();

        // The incoming body is the synchronization finished event. It is kept in a header because
        // the getProcess bean call then replaces the body with the cached process for the
        // following steps.
        from(DESTINATION_ROUTE_AFTER_INITIAL_SYNCHRONIZATION)
            .routeId("continueDeploymentProcessAfterInitialSynchronizationRoute")
            .setHeader("synchronizationFinishedEvent", body())
            .doTry()
                .setHeader("requestId", simple(String.format("${header[%s]}", SynchronizationFinishedEvent.EventHeader.DEPLOYMENT_PROCESS_ID)))  // fetch request id
                .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
                .bean("deploymentProcessManager", "getProcess(${header.requestId})")     // fetch process
                .bean("deploymentProcessSynchronizationService", "logCompletionOfInitialSynchronization")
                .bean("deploymentService", "executeDeployment")
                .bean("deploymentProcessSynchronizationService", "preparePostSynchronizationRequest")
                .setHeader("agentId", simple("${body.agentId}"))
                .setHeader("synchronizationRequest", body())
                .to(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .endDoTry()
            .doCatch(Exception.class)
                .setHeader(FAILED_ROUTE_HEADER, simple(FAILED_ROUTE_HEADER_VALUE_EXPRESSION))
                .to(FINISH_PROCESS_WITH_FAILURE_ROUTE)
        .end();

        // Unlike the continue route, this one does not fetch the process. It only checks the event
        // and forwards, with requestId set, to the finish queue.
        from(DESTINATION_ROUTE_AFTER_POST_SYNCHRONIZATION)
            .routeId("finishDeploymentProcessAfterPostSynchronizationRoute")
            .setHeader("synchronizationFinishedEvent", body())

            .doTry()
                .setHeader("requestId", simple(String.format("${header[%s]}", SynchronizationFinishedEvent.EventHeader.DEPLOYMENT_PROCESS_ID)))  // fetch request id
                .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
                .to(FINISH_PROCESS_ROUTE)
            .endDoTry()
            .doCatch(Exception.class)
                .setHeader(FAILED_ROUTE_HEADER, simple(FAILED_ROUTE_HEADER_VALUE_EXPRESSION))
                .to(FINISH_PROCESS_WITH_FAILURE_ROUTE)
        .end();

        // A direct endpoint, so it runs in the thread of the route whose catch block called it,
        // where ${exception} is the caught exception. The non-blank errorMessage makes the
        // finalizer choose FAILED, and this route has no catch of its own.
        from(FINISH_PROCESS_WITH_FAILURE_ROUTE)
            .routeId("finishDeploymentProcessAfterUnexpectedFailureRoute")
            .setHeader("errorMessage", simple("Unexpected error occurred in ${header.failedRoute}. Cause: " +
                "${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
            .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .bean("deploymentProcessFinalizer", "finishProcessIfRegistered");

        // No errorMessage header is set on the normal path, so the finalizer picks COMPLETED or
        // CANCELLED.
        from(FINISH_PROCESS_ROUTE)
            .routeId("finishDeploymentProcessRoute")
            .doTry()
                .bean("deploymentProcessFinalizer", "finishProcessIfRegistered")
                .log(LoggingLevel.INFO, log, "Deployment process ${header.requestId} completed")
            .endDoTry()
            .doCatch(Exception.class)
                .setHeader("errorMessage", simple("Finishing Deployment process ${header.requestId} failed. Cause: " +
                    "${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
                .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
                .setHeader(FAILED_ROUTE_HEADER, simple(FAILED_ROUTE_HEADER_VALUE_EXPRESSION))
                .to(FINISH_PROCESS_WITH_FAILURE_ROUTE)
        .end();
    }
}
