/*
 * Defines four Camel routes that carry a registered process from its submit or delete step,
 * through synchronization, to finalization. The starter drops the process on the main SEDA queue,
 * and its result goes to the synchronization filtering route. The post-synchronization event comes
 * back on a second SEDA queue, which finishes the process through the finish queue. Any exception
 * in these routes is sent to the direct failure route, which builds an error message header so the
 * finalizer marks the process FAILED.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.process;

import com.garravan.irt.common.jobs.Constants;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@NoArgsConstructor
class SecurityContentManagementProcessPipeline extends RouteBuilder {

    /**
     * purgeWhenStopping=true drops messages still queued when the route stops.
     */
    public static final String SECURITY_CONTENT_MANAGEMENT_ROUTE = "seda:securityContentManagement?purgeWhenStopping=true";
    public static final String FINISH_SECURITY_CONTENT_MANAGEMENT_WITH_FAILURE_ROUTE = "direct:finishSecurityContentManagementProcessAfterUnexpectedFailure";
    public static final String FINISH_SECURITY_CONTENT_MANAGEMENT_ROUTE = "seda:finishSecurityContentManagementProcess?purgeWhenStopping=true";

    @SuppressWarnings("unchecked")
    @Override
    public void configure() {

        // An operation that matches neither branch skips both service calls but still reaches
        // preparation of the post-synchronization request.
        from(SECURITY_CONTENT_MANAGEMENT_ROUTE)
            .routeId("securityContentManagementRoute")
            .doTry()
            .choice()
            .when(simple("${body.securityContentManagementProcessRequest.operation} == 'CREATE' || ${body.securityContentManagementProcessRequest.operation} == 'UPDATE'"))
            .bean("securityContentManagementService", "submitSecurityContentObject")
            .endChoice()
            .when(simple("${body.securityContentManagementProcessRequest.operation} == 'DELETE'"))
            .bean("securityContentManagementService", "deleteSecurityContentObject")
            .endChoice()
            .end()
            .bean("securityContentManagementProcessSynchronizationService", "preparePostSynchronizationRequest")
            .setHeader("agentId", simple("${body.agentId}"))
            .setHeader("synchronizationRequest", body())
            .to(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .endDoTry()
            .doCatch(Exception.class)
            .log(LoggingLevel.ERROR, log, "SecurityContentManagementProcess process failed.  Error: ${exception.message}")
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_SECURITY_CONTENT_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();

        // Keeps the incoming event in a header before the body is replaced, and sets requestId
        // first so that a later exception reaches the finalizer with the id. It then stops with an
        // exception if synchronization failed and loads the process; only CREATE and UPDATE update
        // the credential object. The target literal names the same queue as
        // FINISH_SECURITY_CONTENT_MANAGEMENT_ROUTE.
        from("seda:finishSecurityContentManagementAfterPostSynchronization")
            .routeId("finishSecurityContentManagementAfterPostSynchronizationRoute")
            .setHeader("synchronizationFinishedEvent", body())
            .doTry()
            .setHeader("requestId", method("securityContentManagementProcessSynchronizationService", "fetchRequestId"))
            .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
            .bean("securityContentManagementProcessSynchronizationService", "getSecurityContentManagementProcess")
            .choice()
            .when(simple("${body.securityContentManagementProcessRequest.operation} == 'CREATE' || ${body.securityContentManagementProcessRequest.operation} == 'UPDATE'"))
            .bean("securityContentManagementService", "updateSecurityContentCredentialObject")
            .endChoice()
            .end()
            .to("seda:finishSecurityContentManagementProcess?purgeWhenStopping=true")
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_SECURITY_CONTENT_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();

        // A direct endpoint, so it runs in the failing route's thread. The failedRoute header and
        // the caught exception fill the message, which is never blank, so the finalizer records
        // FAILED.
        from(FINISH_SECURITY_CONTENT_MANAGEMENT_WITH_FAILURE_ROUTE)
            .routeId("finishSecurityContentManagementProcessAfterUnexpectedFailureRoute")
            .setHeader("errorMessage", simple("Unexpected error occurred in ${header.failedRoute}. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
            .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .bean("securityContentManagementProcessFinalizer", "finishSecurityContentManagementProcessIfRegistered");

        // On the normal path no errorMessage header is set, so the finalizer records COMPLETED. If
        // finalizing throws, the failure route calls the finalizer again with a message, giving
        // FAILED.
        from(FINISH_SECURITY_CONTENT_MANAGEMENT_ROUTE)
            .routeId("finishSecurityContentManagementProcessRoute")
            .doTry()
            .bean("securityContentManagementProcessFinalizer", "finishSecurityContentManagementProcessIfRegistered")
            .log( LoggingLevel.INFO, log, "SecurityContentManagementProcess completed")
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("errorMessage", simple("Finishing SecurityContentManagementProcess ${header.requestId} failed. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
            .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_SECURITY_CONTENT_MANAGEMENT_WITH_FAILURE_ROUTE)
            .end();
    }
}
