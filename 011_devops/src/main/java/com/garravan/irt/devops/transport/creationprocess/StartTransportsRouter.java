/*
 * Defines the Camel route that starts a batch of transport creations. The transportService bean
 * first registers the start process. The resulting body is then split, and each element goes to
 * the creation route with its own requestId header. An exception anywhere in the try block is
 * logged with the current requestId header and is not rethrown.
 */
package com.garravan.irt.devops.transport.creationprocess;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

import static org.apache.camel.LoggingLevel.ERROR;

/**
 * Hands each request of a StartTransportsRequest to the transport creation entry point, under its
 * own requestId; the start process completes when all of them are completed.
 */
@Slf4j
@Component
public class StartTransportsRouter extends RouteBuilder {

    @Override
    public void configure() {
        // Registration runs before the split, so a failure there stops the route before any
        // element reaches the creation route. The split assumes the body after the bean call is
        // iterable and that each element exposes a requestId readable by the simple expression.
        from("direct:startTransportsEntryPoint")
            .routeId("startTransportsEntryPoint")
            .doTry()
                .bean("transportService", "registerStartTransportsProcess")
                .split(body())
                    .setHeader("requestId", simple("${body.requestId}"))
                    .to("direct:createTransportEntryPoint")
                .end()
            .endDoTry()
            .doCatch(Exception.class)
                .log(ERROR, log, "Exception during start of transports creation ${header.requestId}. Cause: ${exception.message}.")
            .end();
    }
}
