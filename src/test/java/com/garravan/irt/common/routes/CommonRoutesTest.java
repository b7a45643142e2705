/*
 * Runs Camel routes of the application through Spring Boot. Rows are inserted with JdbcTemplate,
 * and each route is started in one of two ways. Timer routes get a direct call of their consumer's
 * processor with a fireTime header; other routes get a message on their entry endpoint through
 * ProducerTemplate. Results are read from the database or from files that StandInStore keeps per
 * host, and work a route finishes later is polled with await for up to 15 seconds. Each test calls
 * organization() first, so every row it inserts can carry that organization id.
 */
package com.garravan.irt.common.routes;

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.METRICS_CLEANER_SCHEDULE_ROUTE;
import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRunStep;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.hcp.integration.dto.CpiReceivedMessage;
import com.garravan.irt.pro.integration.jms.JMSTemplatesRegistry;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

/**
 * The routes of common/routes, started with the application: their entry endpoints get exchanges
 * and the tests read what the route beans changed in the database and the stand-in tenants.
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/t5-stand-in")
class CommonRoutesTest {

    @Autowired
    private CamelContext camelContext;

    @Autowired
    private ProducerTemplate producerTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private AgentDao agentDao;

    @Autowired
    private AgentJmsIntegrationRefresherRouter agentJmsIntegrationRefresherRouter;

    @Autowired
    private JMSTemplatesRegistry jmsTemplatesRegistry;

    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * organization id and its own rows.
     */
    private final String organizationId = UUID.randomUUID().toString();

    private String organization() {
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, ?)", organizationId, "Routes " + organizationId);
        return organizationId;
    }

    /**
     * Inserts an https agent on port 443 whose password column holds an encrypted value;
     * additionalData is the JSON that the JMS refresher test varies per agent.
     */
    private String agent(String systemId, String platform, String host, boolean virtual, String additionalData) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual, additional_data) "
                + "VALUES (?, ?, ?, ?, 'https', ?, 443, 'user', ?, ?, ?)",
            id, organizationId, systemId, platform, host, GarravanCipher.create().encrypt("secret"), virtual, additionalData);
        return id;
    }

    /** Runs a timer route once as if its Quartz trigger had fired at fireTime. */
    private void fire(String routeId, Date fireTime) throws Exception {
        // The exchange carries only the fireTime header, and process() runs the route on this
        // thread. Failures stored on the exchange are not thrown, so they are checked explicitly.
        Exchange exchange = new DefaultExchange(camelContext);
        exchange.getIn().setHeader("fireTime", fireTime);
        camelContext.getRoute(routeId).getConsumer().getProcessor().process(exchange);
        assertThat(exchange.getException()).isNull();
    }

    /**
     * Calls value at least once, then every 100 ms until done accepts it or 15 seconds pass. The
     * last value is returned either way, so a timeout shows up as a failed assertion in the
     * caller.
     */
    private static <T> T await(Callable<T> value, java.util.function.Predicate<T> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T current = value.call();
        while (!done.test(current) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            current = value.call();
        }
        return current;
    }

    @Test
    void iflowStatusTimerSetsTraceOnRecordedIflowsOncePerOrganizationAndMinute() throws Exception {
        organization();
        String host = "tenant-" + organizationId + ".example.com";
        String agentId = agent("CPI_" + organizationId.substring(0, 8), "CPI", host, false, "{}");
        String objectDataId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO cpi_integration_object_data (id, technical_name, deployed) VALUES (?, 'Orders_Flow', true)", objectDataId);
        String integrationObjectId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO integration_object (id, organization_id, agent_id, title, object_type, hcp_object_data_id, deleted) VALUES (?, ?, ?, 'Orders', 'IFLOW', ?, false)",
            integrationObjectId, organizationId, agentId, objectDataId);
        jdbcTemplate.update("INSERT INTO recording_request (id, organization_id, integration_object_id, rec_state, msg_count, received_inbound_count, has_confidential_data) VALUES (?, ?, ?, 'STARTED', 0, 0, false)",
            UUID.randomUUID().toString(), organizationId, integrationObjectId);
        // The route records the log level in a file named after the technical name Orders_Flow, in
        // the LOG_LEVELS collection for this host.
        Path logLevel = StandInStore.get().collectionDir(host, CpiIntegrationFlowClient.LOG_LEVELS).resolve("Orders_Flow");
        // a minute no real trigger uses, so the Hazelcast keys are new
        Date fireTime = new Date(Instant.parse("2001-01-01T00:00:00Z").plus(Duration.ofMinutes(ThreadLocalRandom.current().nextInt(1_000_000))).toEpochMilli());

        // keep clear of the route's own timer (every 5 minutes), which would set the level too
        long intoWindow = System.currentTimeMillis() % 300_000;
        // intoWindow is the time already spent in the current five-minute window. At 280 000 ms
        // the sleep is 25 000 + 1 000 ms; at 2 000 ms it is 3 000 + 1 000 ms. Either way the test
        // resumes 6 seconds into a window.
        if (intoWindow > 270_000 || intoWindow < 5_000) {
            Thread.sleep((305_000 - intoWindow) % 300_000 + 1_000);
        }
        fire(CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE.routeId, fireTime);
        // The log level file may appear only after fire returns, so it is polled.
        assertThat(await(() -> Files.exists(logLevel), Boolean::booleanValue)).isTrue();
        assertThat(Files.readString(logLevel)).isEqualTo("TRACE");

        // A second firing 30 seconds later falls into the same minute and must not write again.
        // Absence cannot be polled, so a fixed 1.5 second wait is used instead.
        Files.delete(logLevel);
        fire(CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE.routeId, new Date(fireTime.getTime() + 30_000));
        Thread.sleep(1500);
        assertThat(logLevel).doesNotExist();

        // 60 seconds after the first firing is the next minute, so the level is set again.
        fire(CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE.routeId, new Date(fireTime.getTime() + 60_000));
        assertThat(await(() -> Files.exists(logLevel), Boolean::booleanValue)).isTrue();
    }

    @Test
    void jmsRefresherPicksTheOrganizationsJmsAgentsAndKeepsThoseFailingTheConnectionTest() throws Exception {
        organization();
        // Only agents with AGENT_COMPONENT retrieval and JMS enabled qualify. The virtual agent,
        // the agent with JMS disabled and the one using PI_MESSAGE_LOG are the three that must not
        // be picked.
        String jms = "{\"proMessagesRetrievingWay\":\"AGENT_COMPONENT\",\"jmsIntegrationEnabled\":true}";
        String suffix = organizationId.substring(0, 6).toUpperCase();
        String failingId = agent("PIF" + suffix, "PRO", "pi1.example.com", false, jms);
        String workingId = agent("PIW" + suffix, "PRO", "pi2.example.com", false, jms);
        agent("PIV" + suffix, "PRO", "pi3.example.com", true, jms);
        agent("PID" + suffix, "PRO", "pi4.example.com", false, "{\"proMessagesRetrievingWay\":\"AGENT_COMPONENT\",\"jmsIntegrationEnabled\":false}");
        agent("PIL" + suffix, "PRO", "pi5.example.com", false, "{\"proMessagesRetrievingWay\":\"PI_MESSAGE_LOG\",\"jmsIntegrationEnabled\":true}");
        // Only the working agent gets a template, registered under its system id plus
        // "AgentJmsTemplate", whose mocked factory returns a connection. The failing agent gets no
        // entry here and is the one reported.
        ConnectionFactory connectionFactory = Mockito.mock(ConnectionFactory.class);
        Mockito.when(connectionFactory.createConnection()).thenReturn(Mockito.mock(Connection.class));
        jmsTemplatesRegistry.getRegistry().put("PIW" + suffix + "AgentJmsTemplate", new JmsTemplate(connectionFactory));

        List<Agent> candidates = agentJmsIntegrationRefresherRouter.getProAgentsWithEnabledJmsIntegration(organizationId);
        assertThat(candidates).extracting(Agent::getId).containsExactlyInAnyOrder(failingId, workingId);

        List<Agent> failed = agentJmsIntegrationRefresherRouter.testJmsConnectionAndReturnFailedAgents(candidates);
        assertThat(failed).extracting(Agent::getId).containsExactly(failingId);
        // A null candidate list gives an empty result, not an exception.
        assertThat(agentJmsIntegrationRefresherRouter.testJmsConnectionAndReturnFailedAgents(null)).isEmpty();
    }

    @Test
    void metricsCleanerTimerDeletesOnlyTheOldMetricsOfActiveOrganizations() throws Exception {
        organization();
        String otherOrganizationId = UUID.randomUUID().toString();
        // active_until lies a day in the past, so this organization is not active and its metrics
        // must survive the cleaning.
        jdbcTemplate.update("INSERT INTO organization (id, name, active_until) VALUES (?, 'Other metrics', now() - interval '1 day')", otherOrganizationId);
        String specId = UUID.randomUUID().toString();
        String otherSpecId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO metric_spec (id, organization_id, metric_type) VALUES (?, ?, 'CPU')", specId, organizationId);
        jdbcTemplate.update("INSERT INTO metric_spec (id, organization_id, metric_type) VALUES (?, ?, 'CPU')", otherSpecId, otherOrganizationId);
        // At 40 days the old metrics fall before the cleaning cutoff, and at 1 day the recent one
        // falls after it.
        Timestamp old = Timestamp.from(Instant.now().minus(Duration.ofDays(40)));
        Timestamp recent = Timestamp.from(Instant.now().minus(Duration.ofDays(1)));
        String oldId = UUID.randomUUID().toString();
        String recentId = UUID.randomUUID().toString();
        String otherOldId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO metric (id, metric_spec_id, collected_at, metric_value) VALUES (?, ?, ?, 1)", oldId, specId, old);
        jdbcTemplate.update("INSERT INTO metric (id, metric_spec_id, collected_at, metric_value) VALUES (?, ?, ?, 1)", recentId, specId, recent);
        jdbcTemplate.update("INSERT INTO metric (id, metric_spec_id, collected_at, metric_value) VALUES (?, ?, ?, 1)", otherOldId, otherSpecId, old);

        // the timer's own route: every active organization is cleaned
        Exchange tick = new DefaultExchange(camelContext);
        tick.getIn().setHeader("fireTime", new Date());
        camelContext.getRoute(METRICS_CLEANER_SCHEDULE_ROUTE.routeId).getConsumer().getProcessor().process(tick);
        assertThat(tick.getException()).isNull();

        Callable<List<String>> metricIds = () -> jdbcTemplate.queryForList("SELECT id FROM metric WHERE id IN (?, ?, ?)", String.class, oldId, recentId, otherOldId);
        // Waits until the old metric of the active organization is gone. The recent metric and the
        // inactive organization's old metric must remain.
        assertThat(await(metricIds, ids -> !ids.contains(oldId))).containsExactlyInAnyOrder(recentId, otherOldId);
    }

    @Test
    void memoryTimerLogsTheHeapUse() throws Exception {
        Exchange exchange = new DefaultExchange(camelContext);
        // The memory route needs no fireTime header and leaves its log text in the message body.
        camelContext.getRoute("memoryStatisticsLoggingRoute").getConsumer().getProcessor().process(exchange);

        assertThat(exchange.getMessage().getBody(String.class)).matches("Memory: used \\d+ MB, free \\d+ MB, total \\d+ MB, max \\d+ MB");
    }

    @Test
    void oldSystemImportInsertsTestCasesOnceAndThoseOfTemplates() throws Exception {
        organization();
        String testCaseId = UUID.randomUUID().toString();
        String testCase = String.format("{\"id\":\"%s\",\"organizationId\":\"%s\",\"title\":\"Old case\"}", testCaseId, organizationId);
        Callable<Integer> count = () -> jdbcTemplate.queryForObject("SELECT count(*) FROM test_case WHERE organization_id = ?", Integer.class, organizationId);

        // The same test case is sent twice in one list, yet only one row results, so the import is
        // idempotent by id.
        producerTemplate.sendBody(IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE.sourceChannel, List.of(testCase, testCase));
        assertThat(await(count, n -> n >= 1)).isEqualTo(1);
        assertThat(jdbcTemplate.queryForObject("SELECT title FROM test_case WHERE id = ?", String.class, testCaseId)).isEqualTo("Old case");

        // The template holds one new test case and one with the id already imported, so only one
        // more row is expected.
        Map<String, Object> template = Map.of("organizationId", organizationId, "title", "Old template",
            "testCases", List.of(Map.of("title", "From template"), Map.of("id", testCaseId, "title", "Old case")));
        producerTemplate.sendBody(IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE.sourceChannel, List.of(template));
        assertThat(await(count, n -> n >= 2)).isEqualTo(2);
        // After the count reaches 2, a short wait and a second read make sure no late third row
        // appears.
        Thread.sleep(500);
        assertThat(count.call()).isEqualTo(2);
    }

    @Test
    void comparisonRouteMarksEqualPayloadsSuccessAndDifferentOnesFailed() throws Exception {
        organization();
        // The expected message points at a payload; one result has an identical payload and the
        // other differs only in the id value.
        String expected = payload("<order><id>1</id></order>");
        String messageId = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO message (id, organization_id, payload_id, temp_message, test_with_aggregator, has_confidential_data) VALUES (?, ?, ?, false, false, false)",
            messageId, organizationId, expected);
        String equalResult = testRunResult(messageId, payload("<order><id>1</id></order>"));
        String differentResult = testRunResult(messageId, payload("<order><id>2</id></order>"));

        producerTemplate.sendBody("direct:testing/comparison/distributionForSingleTestRunResult", equalResult);
        producerTemplate.sendBody("direct:testing/comparison/distributionForSingleTestRunResult", differentResult);

        Callable<String> equalStatus = () -> jdbcTemplate.queryForObject("SELECT result_status FROM test_run_result WHERE id = ?", String.class, equalResult);
        Callable<String> differentStatus = () -> jdbcTemplate.queryForObject("SELECT result_status FROM test_run_result WHERE id = ?", String.class, differentResult);
        // Each status is polled until it is set: equal payloads give SUCCESS and different ones
        // give FAILED.
        assertThat(await(equalStatus, status -> status != null)).isEqualTo("SUCCESS");
        assertThat(await(differentStatus, status -> status != null)).isEqualTo("FAILED");
    }

    /**
     * Stores the XML uncompressed with UTF-8 encoding and returns the new id, so it can serve as a
     * payload_id.
     */
    private String payload(String xml) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO blob_store_entry (id, organization_id, payload, compressed, encoding) VALUES (?, ?, ?, false, 'UTF-8')",
            id, organizationId, xml.getBytes(StandardCharsets.UTF_8));
        return id;
    }

    /**
     * The result starts in run status RECEIVED and links the expected message and the payload that
     * are compared with each other.
     */
    private String testRunResult(String expectedMessageId, String payloadId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO test_run_result (id, organization_id, test_run_id, expected_msg_id, run_status, payload_id, duration, temp_message, test_with_aggregator, has_confidential_data) "
                + "VALUES (?, ?, ?, ?, 'RECEIVED', ?, 0, false, false, false)",
            id, organizationId, UUID.randomUUID().toString(), expectedMessageId, payloadId);
        return id;
    }

    @Test
    void tracePayloadsAreDownloadedForMessagesWithoutPayload() throws Exception {
        organization();
        String host = "trace-" + organizationId + ".example.com";
        String agentId = agent("CPT_" + organizationId.substring(0, 8), "CPI", host, false, "{}");
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, organizationId, false);
        StandInStore store = StandInStore.get();
        // The store entries are keyed per host: the runtime artifact by the iflow id, the trace
        // message by run id and child count joined with "_" (run-1 and 3 below), and the payload
        // bytes by trace id.
        IntegrationContent artifact = new IntegrationContent();
        artifact.setId("Trace_Flow");
        store.write(host, IntegrationRuntimeArtifactsClient.RUNTIME_ARTIFACTS, "Trace_Flow", artifact);
        MessageProcessingLogRunStep.TraceMessage traceMessage = new MessageProcessingLogRunStep.TraceMessage();
        traceMessage.setTraceId("trace-1");
        store.write(host, MessageProcessingLogClient.TRACE_MESSAGES, "run-1_3", traceMessage);
        store.writeBytes(host, MessageProcessingLogClient.TRACE_MESSAGE_PAYLOADS, "trace-1", "<traced/>".getBytes(StandardCharsets.UTF_8));

        CpiReceivedMessage withoutPayload = new CpiReceivedMessage();
        withoutPayload.setIflowTechnicalName("Trace_Flow");
        MessageProcessingLogRunStep runStep = new MessageProcessingLogRunStep();
        runStep.setRunId("run-1");
        runStep.setChildCount(3);
        runStep.setTraceId("trace-1");
        withoutPayload.setRecordedRunStep(runStep);
        CpiReceivedMessage withPayload = new CpiReceivedMessage();
        withPayload.setPayload("<kept/>".getBytes(StandardCharsets.UTF_8));

        // The assertions follow directly after sending, so the payload is already set on these
        // same message objects when sendBodyAndHeader returns. The agent travels in the "agent"
        // header.
        producerTemplate.sendBodyAndHeader(CpiTracePayloadsDownloadRouter.CPI_TRACE_PAYLOADS_DOWNLOADING_ROUTER_SOURCE_CHANNEL,
            List.of(withoutPayload, withPayload), "agent", agent);

        assertThat(new String(withoutPayload.getPayload(), StandardCharsets.UTF_8)).isEqualTo("<traced/>");
        // A message that already has a payload keeps it and is not overwritten by a download.
        assertThat(new String(withPayload.getPayload(), StandardCharsets.UTF_8)).isEqualTo("<kept/>");
    }
}
