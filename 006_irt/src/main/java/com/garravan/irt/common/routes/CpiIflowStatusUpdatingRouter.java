/*
 * Once per scheduler firing, dispatches each active organization id to a route that calls
 * cpiIflowStatusUpdateService.updateStatusesToTraceLevel. The scheduler route builds a jobRunId
 * from the organization id and the fireTime header formatted to the minute. A Hazelcast-backed
 * idempotent consumer lets each jobRunId through once, so nodes sharing the cluster don't repeat
 * an organization's update for the same minute. The worker route depends on the organizationId
 * header set here.
 */
package com.garravan.irt.common.routes;

import com.hazelcast.core.HazelcastInstance;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Component;

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.CPI_IFLOW_STATUS_UPDATING_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE;

/**
 * Periodically updates statuses of the cpi iflows to trace level for each active organization
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class CpiIflowStatusUpdatingRouter extends RouteBuilder {

    private final HazelcastInstance hazelcastInstance;

    @Override
    public void configure() throws Exception {

        // Keys persist in the shared Hazelcast repository and nothing here removes them; a firing
        // in a new minute produces a new key, while a second firing in the same minute is dropped.
        HazelcastIdempotentRepository repository = new HazelcastIdempotentRepository(
            hazelcastInstance,
            "\u0441piIflowStatusUpdatingIdempotentRepository"
        );

        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyyMMddHHmm");

        from(CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE.sourceChannel).routeId(CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE.routeId).startupOrder(CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE.order)
            .log(LoggingLevel.DEBUG, log, "Starting scheduled process for cpi iflow status updating.")
            .bean("organizationDao", "getActiveOrganizationIds")
            .split(body())
                .setHeader("organizationId", simple("${body}"))
                .process(exchange -> exchange.getIn().setHeader("jobRunId", String.format("%s-%s", exchange.getIn().getHeader("organizationId"), dateFormat.format(exchange.getIn().getHeader("fireTime")))))
                .idempotentConsumer(simple("${header.jobRunId}"), repository)
                .log(LoggingLevel.DEBUG, log, "Adding organization ${header.organizationId} to the queue for cpi iFlow status updating.")
                .delay(50)
                    .to(CPI_IFLOW_STATUS_UPDATING_ROUTE.sourceChannel)
                .end() 
            .end()
        ;

        from(CPI_IFLOW_STATUS_UPDATING_ROUTE.sourceChannel)
            .routeId(CPI_IFLOW_STATUS_UPDATING_ROUTE.routeId).startupOrder(CPI_IFLOW_STATUS_UPDATING_ROUTE.order)
            .log(LoggingLevel.DEBUG, log, "Cpi iflow status updating for organization: ${header.organizationId}.")
            .bean("cpiIflowStatusUpdateService", "updateStatusesToTraceLevel")
            .log(LoggingLevel.DEBUG, log, "Cpi iflow status updating task finished for organization: ${header.organizationId}.");
    }

}
