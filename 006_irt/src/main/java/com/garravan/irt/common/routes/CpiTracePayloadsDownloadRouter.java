/*
 * Splits the incoming collection and calls cpiWsPollingService.downloadTracePayloadsRoute for each
 * element. Because an executor service is set, elements run in parallel on the
 * cpiTracePayloadsDownloadingPool pool, and the caller continues only after all of them finish.
 */
package com.garravan.irt.common.routes;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

/**
 * Downloads cpi trace payloads in a concurrent manner
 */
@Slf4j
@Component
public class CpiTracePayloadsDownloadRouter extends RouteBuilder {

    public static final String CPI_TRACE_PAYLOADS_DOWNLOADING_ROUTER_SOURCE_CHANNEL = "direct:cpiTracePayloadsDownloadingPoolRoute";

    @Override
    public void configure() throws Exception {
        from(CPI_TRACE_PAYLOADS_DOWNLOADING_ROUTER_SOURCE_CHANNEL)
            .split(body())
                .executorService("cpiTracePayloadsDownloadingPool")
                    .bean("cpiWsPollingService", "downloadTracePayloadsRoute")
            .end()
        ;
    }

}
