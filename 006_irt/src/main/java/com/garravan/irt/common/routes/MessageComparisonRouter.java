/*
 * Queues test run result ids for comparison through a Hazelcast-backed SEDA queue. One entry route
 * takes a single id and the other a list of testRunId/testRunResultId pairs. Both send each id
 * through a shared idempotent consumer keyed by testRunResultId, so an id that is queued or in
 * progress is not queued again. The consumer route runs the comparison and, in a finally block,
 * removes the id from the repository, so the same result can be compared again later. A comparison
 * is retried while the result is not ready.
 */
package com.garravan.irt.common.routes;

import com.garravan.irt.common.TestRunResultIsNotReadyForComparisonException;
import com.hazelcast.core.HazelcastInstance;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The purpose of that router is to compare test run results
 */
@Slf4j
@Component
public class MessageComparisonRouter extends RouteBuilder {

    /**
     * Number of concurrent consumers on the comparison queue, taken from
     * irt.testing.message-comparison-concurrent-consumers-limit and 5 when unset.
     */
    private final int messageComparisonConcurrentConsumersLimit;
    private final HazelcastInstance hazelcastInstance;

    public MessageComparisonRouter(
        @Value("${irt.testing.message-comparison-concurrent-consumers-limit:5}") int messageComparisonConcurrentConsumersLimit,
        HazelcastInstance hazelcastInstance
    ) {
        this.messageComparisonConcurrentConsumersLimit = messageComparisonConcurrentConsumersLimit;
        this.hazelcastInstance = hazelcastInstance;
    }

    @Override
    public void configure() throws Exception {

        // One repository shared by all routes here: both entry routes add keys, and the consumer
        // route removes them once a comparison ends.
        HazelcastIdempotentRepository repository = new HazelcastIdempotentRepository(
            hazelcastInstance,
            "testRunResultComparisonIdempotentRepository"
        );

        from("direct:testing/comparison/distributionForSingleTestRunResult").routeId("testing/comparison/distributionForSingleTestRunResultRoute")
            .setHeader("testRunResultId", simple("${body}"))
            .idempotentConsumer(simple("${header.testRunResultId}"), repository)
                .log(LoggingLevel.DEBUG, log, "Test run result ${header.testRunResultId} was added to the queue for comparison")
                .delay(50)
                    .setBody(simple("${header.testRunResultId}"))
                    .to("hazelcast-seda:testing/compareTestingResult?transferExchange=true")
                .end()
        ;

        from("seda:testing/comparison/distributionForListOfTestRunIdToTestRunResultIdPairs").routeId("testing/comparison/distributionForListOfTestRunIdToTestRunResultIdPairsRoute")
            .split(body())
                .process(exchange -> log.debug("{}", exchange))
                .setHeader("testRunId", simple("${body.key}"))
                .setHeader("testRunResultId", simple("${body.value}"))
                .process(exchange -> log.debug("{}", exchange))
                .idempotentConsumer(simple("${header.testRunResultId}"), repository)
                .log(LoggingLevel.DEBUG, log, "Test run result ${header.testRunResultId} was added to the queue for comparison")
                .delay(50)
                    .setBody(simple("${header.testRunResultId}"))
                    .to("hazelcast-seda:testing/compareTestingResult?transferExchange=true")
                .end()
            .end()
        ;

        // doFinally runs whether the comparison succeeds or throws, so a failed comparison does
        // not leave its id blocking later requests.
        fromF("hazelcast-seda:testing/compareTestingResult?concurrentConsumers=%d&transferExchange=true", messageComparisonConcurrentConsumersLimit)
            .routeId("testing/compareTestingResultRoute")
            .doTry()
                .log(LoggingLevel.DEBUG, log, "Processing comparison for test run result: ${body}")
                .to("direct:testing/comparison/processComparison")
            .endDoTry()
                .doFinally()
                    .log(LoggingLevel.DEBUG, log, "Removing test run result entry ${header.testRunResultId} from idempotent repository.")
                    .process(exchange -> {
                        repository.remove((String) exchange.getIn().getHeader("testRunResultId"));
                    })
                .end()
        ;

        from("direct:testing/comparison/processComparison").routeId("testing/comparison/processComparisonRoute")
            .onException(TestRunResultIsNotReadyForComparisonException.class)
                .maximumRedeliveries(5)
                .delayPattern("1:500;2:1000;3:1500;4:2000;5:2500")
                .handled(true)
            .end()
            .bean("testingResultsComparisonService", "compareTestRunResult")
        ;
    }
}
