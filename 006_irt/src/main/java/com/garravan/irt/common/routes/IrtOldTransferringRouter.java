/*
 * Defines two routes that import data from an older system, one for test cases and one for testing
 * templates. Each logs the whole incoming body at INFO, splits it, and calls the matching
 * transferringService method once per element, one element at a time because no executor is set.
 */
package com.garravan.irt.common.routes;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE;

/**
 * Handles import of test cases and testing templates from the old system
 */
@Slf4j
@Component
public class IrtOldTransferringRouter extends RouteBuilder {

    @Override
    public void configure() throws Exception {

        from(IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE.sourceChannel).routeId(IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE.routeId).startupOrder(IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE.order)
            .log(LoggingLevel.INFO, log, "Import Test Cases from old system: ${body}")
            .split(body())
                .bean("transferringService", "importTestCasesFromOldSystem");

        from(IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE.sourceChannel).routeId(IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE.routeId).startupOrder(IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE.order)
            .log(LoggingLevel.INFO, log, "Import Test Suites from old system: ${body}")
            .split(body())
                .bean("transferringService", "importTestingTemplatesFromOldSystem");
    }

}
