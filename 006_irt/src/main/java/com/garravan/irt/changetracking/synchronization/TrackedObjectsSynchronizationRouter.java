/*
 * Runs each synchronization request through the trackedObjectsSynchronizationService bean. It
 * copies the resulting SynchronizationFinishedEvent's headers onto the message and sends the event
 * to the endpoint named in its DESTINATION header, or only logs when none is given.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE;

/**
 * Consumes the synchronization requests (header synchronizationRequest, optional organizationId)
 * one at a time and sends the SynchronizationFinishedEvent to the route named by its DESTINATION
 * header; the event headers also become message headers there.
 */
@Slf4j
@Component
public class TrackedObjectsSynchronizationRouter extends RouteBuilder {

    @Override
    public void configure() {
        String destinationHeader = SynchronizationFinishedEvent.EventHeader.DESTINATION.name();
        from(CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .routeId(CTT_SYNCHRONIZATION_FILTERING_ROUTE.routeId)
            .startupOrder(CTT_SYNCHRONIZATION_FILTERING_ROUTE.order)
            .removeHeader(destinationHeader)
            .bean("trackedObjectsSynchronizationService", "synchronize")
            .process(exchange -> exchange.getMessage().getBody(SynchronizationFinishedEvent.class).getEventHeaders()
                .forEach((name, value) -> exchange.getMessage().setHeader(name, value)))
            .choice()
            .when(header(destinationHeader).isNotNull())
            .toD("${header." + destinationHeader + "}")
            .otherwise()
            .log(LoggingLevel.INFO, log, "Synchronization ${body.synchronizationId} finished, no destination to notify")
            .end();
    }
}
