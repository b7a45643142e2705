/*
 * Defines the Camel routes that create or update transports through the transportService bean. Two
 * direct entry points each register a creation process and hand the exchange to one shared SEDA
 * queue. A consumer of that queue creates or updates the transport, saves configurations and
 * completes the update. When creation first needs synchronization, it sends one synchronization
 * request per element to the synchronization filtering route. A separate SEDA route processes the
 * synchronization result and requeues the exchange. Every other failure is logged with an
 * errorMessage header and still ends in completeTransportUpdate.
 */
package com.garravan.irt.devops.transport.creationprocess;

import com.garravan.irt.common.exception.MissingDependenciesForTransportFunctionalityException;
import com.garravan.irt.common.exception.SynchronizationRequiredBeforeProTransportCreationException;
import com.garravan.irt.common.exception.TransportCreationValidationException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE;
import static org.apache.camel.LoggingLevel.ERROR;
import static org.apache.camel.LoggingLevel.INFO;

@Slf4j
@RequiredArgsConstructor
@Component
public class CreateOrUpdateTransportRouter extends RouteBuilder {

    @Override
    public void configure() {

        // The two entry points differ only in which registration method runs before the exchange
        // joins the shared createOrUpdateTransport queue.
        from("direct:createTransportEntryPoint")
            .routeId("createTransportEntryPoint")
            .bean("transportService", "registerNewTransportCreationProcess")
            .to("seda:createOrUpdateTransport");

        from("direct:syncCtsTransportEntriesEntryPoint")
            .routeId("syncCtsTransportEntriesEntryPoint")
            .bean("transportService", "registerAppendToExistentTransportCreationProcess")
            .to("seda:createOrUpdateTransport");

        // purgeWhenStopping=true drops exchanges still waiting in the queue when the route stops,
        // so they are not processed later; completeTransportUpdate in the try block runs only if
        // the two earlier calls succeed.
        from("seda:createOrUpdateTransport?purgeWhenStopping=true").routeId("createOrUpdateTransportRoute")
            .doTry()
            .bean("transportService", "createOrUpdateTransport")
            .bean("transportService", "saveTransportConfigurationsForObjectVersionsInTransport")
            .bean("transportService", "completeTransportUpdate")
            .endDoTry()
            .doCatch(SynchronizationRequiredBeforeProTransportCreationException.class)
            .log(INFO, log, "SynchronizationRequiredBeforeProTransportCreationException has been thrown. Cause: ${exception.message}.")
            .setHeader("errorMessage", simple("${exception.message}"))
            .bean("transportService", "createSynchronizationRequests")
            .split(body())
            .log(INFO, log, "Starting synchronization in order to try to create transport once again: ${body}.")
            .setHeader("agentId", simple("${body.agentId}"))
            .setHeader("synchronizationRequest", body())
            .to(CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .end()
            .endDoTry()
            .doCatch(MissingDependenciesForTransportFunctionalityException.class)
            .setHeader("errorMessage", simple("Exception during transport creation. Cause: ${exception.message}."))
            .log(ERROR, log, "${header.errorMessage}")
            .bean("transportService", "completeTransportUpdate")
            .endDoTry()
            .doCatch(TransportCreationValidationException.class)
            .setHeader("errorMessage", simple("Exception during transport creation. Cause: ${exception.message}."))
            .log(ERROR, log, "${header.errorMessage}")
            .bean("transportService", "completeTransportUpdate")
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("errorMessage", simple("Exception during transport creation. " +
                "Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
            .log(ERROR, log, "${header.errorMessage}")
            .bean("transportService", "completeTransportUpdate")
            .endDoTry();

        // Keeps the incoming event in the synchronizationFinishedEvent header, then takes
        // requestId and organizationId from the body as it stands after
        // processSynchronizationResult.
        from("seda:performTransportCreationAgainAfterSynchronization?purgeWhenStopping=true")
            .routeId("performTransportCreationAgainAfterSynchronizationRoute")
            .doTry()
            .setHeader("synchronizationFinishedEvent", body())
            .bean("transportService", "processSynchronizationResult")
            .setHeader("requestId", simple("${body.requestId}"))
            .setHeader("organizationId", simple("${body.organizationId}"))
            .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
            .to("seda:createOrUpdateTransport")
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("errorMessage", simple("Exception during transport creation. " +
                "Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
            .log(ERROR, log, "${header.errorMessage}")
            .bean("transportService", "completeTransportUpdate")
            .endDoTry();

    }
}
