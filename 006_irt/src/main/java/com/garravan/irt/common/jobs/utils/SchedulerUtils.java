/*
 * Static helper that finds the endpoint a Camel route consumes from, by route id. It then empties
 * the queue of every registered SEDA endpoint with the same URI. No state is kept between calls.
 */
package com.garravan.irt.common.jobs.utils;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.Endpoint;
import org.apache.camel.Route;
import org.apache.camel.component.seda.SedaEndpoint;
import org.apache.camel.spi.EndpointRegistry;

@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class SchedulerUtils {

    /**
     * Drops the exchanges still waiting in the queue the route consumes from, so a route about to
     * be stopped and removed does not leave queued work behind. Routes that do not read from a
     * queue (e.g. timers) have nothing to purge.
     */
    public static void purgeQueue(CamelContext camelContext, EndpointRegistry endpointRegistry, String routeId) {
        Route route = camelContext.getRoute(routeId);
        // An unknown route id is not an error; the call just logs and returns.
        if (route == null) {
            log.debug("Route with id {} doesn't exist, nothing to purge", routeId);
            return;
        }
        String routeEndpointUri = route.getEndpoint().getEndpointUri();
        // Every registered endpoint is checked, but only SEDA endpoints whose URI equals the
        // route's endpoint URI are purged. A timer route's URI matches no SEDA endpoint, so
        // nothing is purged for it.
        for (Endpoint endpoint : endpointRegistry.getReadOnlyValues()) {
            if (endpoint instanceof SedaEndpoint sedaEndpoint && routeEndpointUri.equals(endpoint.getEndpointUri())) {
                log.debug("Purging queue of endpoint {} for route {}", routeEndpointUri, routeId);
                sedaEndpoint.purgeQueue();
            }
        }
    }
}
