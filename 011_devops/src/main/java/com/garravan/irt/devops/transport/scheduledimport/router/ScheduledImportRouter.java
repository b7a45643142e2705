/*
 * On a Quartz timer, runs a Camel route that splits the active organization ids and sets each one
 * as the organizationId header. For each organization it asks the scheduled-import service for
 * landscapes, then splits those and runs imports per landscape. A Hazelcast-backed idempotent
 * repository drops any landscape whose scheduling key was already seen, so the same scheduled run
 * is not executed twice. Any Throwable raised in the loop is caught and logged at error level with
 * its stack trace.
 */
package com.garravan.irt.devops.transport.scheduledimport.router;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants.CoreRoutes;
import com.hazelcast.core.HazelcastInstance;

import lombok.AllArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ScheduledImportRouter extends RouteBuilder {

    private final HazelcastInstance hazelcastInstance;

    @Override
    public void configure() throws Exception {
        // The name selects the Hazelcast map that holds the seen keys; every route using this name
        // shares those entries.
        HazelcastIdempotentRepository repository = new HazelcastIdempotentRepository(hazelcastInstance, "scheduledImportIdempotentRepository");

        from(CoreRoutes.SCHEDULED_IMPORT_ROUTE.sourceChannel)
            .routeId(CoreRoutes.SCHEDULED_IMPORT_ROUTE.routeId)
            .startupOrder(CoreRoutes.SCHEDULED_IMPORT_ROUTE.order)
            .log(LoggingLevel.DEBUG, log, "Start processing scheduled imports")
            .doTry()
                .bean("organizationDao", "getActiveOrganizationIds")
                .setHeader("batchMode", constant(false))
                .split(body())
                    .setHeader("organizationId", body())
                    .bean("scheduledImportService", "retrieveLandscapesRelatedToScheduledImportPerOrg")
                    .split(body())
                        .process(this::setLandscapeSchedulingKeyHeader)
                        .idempotentConsumer(header("landscapeSchedulingKey"), repository)
                        .log(LoggingLevel.DEBUG, log, "Processing landscape with key: ${header.landscapeSchedulingKey}")
                        .bean("scheduledImportService", "executeImportsInLandscape")
                        .end()
                    .end()
                .end()
            .endDoTry()
                .doCatch(Throwable.class)
                    .setHeader(
                        "errorMessage",
                        simple("Error processing scheduled imports. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}")
                    )
                    .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .endDoTry();
    }

    // The key joins landscape id and scheduled execution time, so each scheduled run of a landscape is processed once.
    private void setLandscapeSchedulingKeyHeader(Exchange exchange) {
        Landscape landscape = exchange.getIn().getBody(Landscape.class);
        // The execution time must be non-null. Its millisecond value becomes part of the key, so
        // moving a landscape to a new execution time produces a new key and lets it run again.
        long unixTime = landscape.getScheduledTransportsExecutionTime().getTime();
        // For example, landscape id L1 with execution time 1700000000000 ms gives the key
        // L1-1700000000000.
        String landscapeSchedulingKey = landscape.getId() + "-" + unixTime;
        exchange.getIn().setHeader("landscapeSchedulingKey", landscapeSchedulingKey);
    }
}
