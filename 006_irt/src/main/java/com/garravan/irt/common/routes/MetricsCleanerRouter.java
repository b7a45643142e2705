/*
 * Once per scheduler firing, sends each active organization to a route that calls
 * metricsCleanerJob.cleanMetrics. getActiveOrganizations returns objects whose id property becomes
 * the organizationId header, and the body is then cleared to null, so the cleaner relies on
 * headers. A jobRunId built from that id and the minute-formatted fireTime goes through a
 * Hazelcast-backed idempotent consumer. This limits each organization's cleanup to once per minute
 * across nodes on the same cluster.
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

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.METRICS_CLEANER_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.METRICS_CLEANER_SCHEDULE_ROUTE;

@Slf4j
@Component
@RequiredArgsConstructor
public class MetricsCleanerRouter extends RouteBuilder {

    private final HazelcastInstance hazelcastInstance;

    @Override
    public void configure() throws Exception {

        HazelcastIdempotentRepository repository = new HazelcastIdempotentRepository(
            hazelcastInstance,
            "metricsCleanerIdempotentRepository"
        );

        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyyMMddHHmm");

        from(METRICS_CLEANER_SCHEDULE_ROUTE.sourceChannel).routeId(METRICS_CLEANER_SCHEDULE_ROUTE.routeId).startupOrder(METRICS_CLEANER_SCHEDULE_ROUTE.order)
            .log(LoggingLevel.DEBUG, log, "Starting scheduled process for cleaning metrics")
            .bean("organizationDao", "getActiveOrganizations")
            .split(body())
                .setHeader("organizationId", simple("${body.id}"))
                .setBody(simple("${null}"))
                .process(exchange -> exchange.getIn().setHeader("jobRunId", String.format("%s-%s", exchange.getIn().getHeader("organizationId"), dateFormat.format(exchange.getIn().getHeader("fireTime")))))
                .log(LoggingLevel.DEBUG, "Cleaning metrics for organization with id: ${header.organizationId}, jobRunId: ${header.jobRunId}")
                .idempotentConsumer(simple("${header.jobRunId}"), repository)
                .delay(50)
                .to(METRICS_CLEANER_ROUTE.sourceChannel)
                .end()
            .end()
        ;

        from(METRICS_CLEANER_ROUTE.sourceChannel)
            .routeId(METRICS_CLEANER_ROUTE.routeId).startupOrder(METRICS_CLEANER_ROUTE.order)
            .log(LoggingLevel.DEBUG, log, "Cleaning old metrics for organization ${header.organizationId}")
            .bean("metricsCleanerJob", "cleanMetrics");
    }

}
