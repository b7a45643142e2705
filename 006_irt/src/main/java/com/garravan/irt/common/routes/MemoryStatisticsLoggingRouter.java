/*
 * Calls memoryStatisticsLogger.logMemoryInfo from a Quartz cron trigger at minute 10 of every
 * hour.
 */
package com.garravan.irt.common.routes;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class MemoryStatisticsLoggingRouter extends RouteBuilder {

    @Override
    public void configure() throws Exception {
        // Each '+' stands for a space in the URI, so the cron reads: second 0, minute 10, any
        // hour, any day of month, any month, no specific weekday.
        from("quartz://memoryStatisticsLoggingTimer?cron=0+10+*+*+*+?")
            .routeId("memoryStatisticsLoggingRoute")
                .bean("memoryStatisticsLogger", "logMemoryInfo")
            .end()
        ;
    }

}
