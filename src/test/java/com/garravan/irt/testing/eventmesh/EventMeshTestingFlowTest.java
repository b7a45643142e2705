/*
 * Runs the event-mesh testing and recording paths end to end against an embedded Artemis broker
 * that speaks AMQP on a free local port. The static block starts the broker once per class, and
 * AfterAll stops it. seed inserts an organization, an agent with subscriber and publisher client
 * settings, an integration object whose topic patterns include the agent's testing and recording
 * queues, and a started recording request. It then puts a Qpid connection factory for the broker
 * into JmsConnectionFactoryProvider under the agent's key, so listeners and the publisher reach
 * the broker. Tests trigger listener creation, send through the application and through plain JMS
 * sessions, and poll the database for results; removeSeed deletes everything by organization id.
 */
package com.garravan.irt.testing.eventmesh;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.EventMeshManagementClient;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.eventmesh.EventMeshConnectionInitializedEvent;
import com.garravan.irt.config.eventmesh.JmsConnectionFactoryProvider;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.TestRunDao;
import com.garravan.irt.testing.eventmesh.application.exception.EventMeshException;
import com.garravan.irt.testing.eventmesh.infrastructure.EventMeshCamelManager;
import com.garravan.irt.testing.eventmesh.infrastructure.GarravanQueueNameConfig;
import com.garravan.irt.testing.eventmesh.infrastructure.publisher.EventMeshPublisher;
import com.garravan.irt.testing.testmessagesending.application.TestMessageSenderService;

import jakarta.jms.BytesMessage;
import jakarta.jms.Connection;
import jakarta.jms.MessageConsumer;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.camel.CamelContext;
import org.apache.qpid.jms.JmsConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Event Mesh testing against an embedded Artemis broker speaking AMQP: the test message goes out
 * through the publisher, the tested flow's answer comes back on the agent's testing queue and ends as a test run result.
 * Artemis names the queue, not the publishing topic, as a delivered message's destination, so the
 * flow's output destination here is the testing queue itself, and a recorded input's the recording queue.
 */
@SpringBootTest(properties = {"irt.stand-in.dir=target/stand-in-event-mesh", "logging.level.org.apache.activemq=WARN"})
class EventMeshTestingFlowTest {

    // One broker shared by all tests in the class; it is started in the static block and stopped
    // in stopBroker.
    static final EmbeddedActiveMQ BROKER = new EmbeddedActiveMQ();
    static final String BROKER_URL;

    static {
        // Port 0 makes the operating system choose a free port, which is then used for both the
        // acceptor and the client URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            BROKER_URL = "amqp://127.0.0.1:" + socket.getLocalPort();
            BROKER.setConfiguration(new ConfigurationImpl()
                .setPersistenceEnabled(false)
                .setSecurityEnabled(false)
                .addAcceptorConfiguration("amqp", "tcp://127.0.0.1:" + socket.getLocalPort() + "?protocols=AMQP;multicastPrefix=topic://;anycastPrefix=queue://"));
            // Closed explicitly before start, because the try-with-resources close would only run
            // after start returns, while the probe socket still holds the port the acceptor must
            // bind.
            socket.close();
            BROKER.start();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @AfterAll
    static void stopBroker() throws Exception {
        BROKER.stop();
    }

    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private ApplicationEventPublisher applicationEventPublisher;
    @Autowired private CamelContext camelContext;
    @Autowired private JmsConnectionFactoryProvider jmsConnectionFactoryProvider;
    @Autowired private GarravanQueueNameConfig garravanQueueNameConfig;
    @Autowired private EventMeshCamelManager eventMeshCamelManager;
    @Autowired private EventMeshPublisher eventMeshPublisher;
    @Autowired private TestMessageSenderService testMessageSenderService;
    @Autowired private AgentDao agentDao;
    @Autowired private TestRunDao testRunDao;
    @Autowired private MessageDao messageDao;
    @Autowired private BlobStoreEntryDao blobStoreEntryDao;

    private final String organizationId = UUID.randomUUID().toString();
    private final String agentId = UUID.randomUUID().toString();
    // "EM" plus the first 8 characters of the agent id gives each test its own system id, which
    // also forms part of every route id.
    private final String systemId = "EM" + agentId.substring(0, 8);
    // The agent's host; it is also the key under which queues are written to StandInStore and the
    // base of the wss URL in the client settings.
    private final String brokerHost = "em-" + agentId + ".example";
    private final String integrationObjectId = UUID.randomUUID().toString();
    private String testingQueue;
    private String recordingQueue;
    private final String recordingRequestId = UUID.randomUUID().toString();

    @BeforeEach
    void seed() {
        testingQueue = garravanQueueNameConfig.createGarravanQueueNameForTesting(agentId);
        recordingQueue = garravanQueueNameConfig.createGarravanQueueNameForRecording(agentId);
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'Event Mesh')", organizationId);
        // The only placeholder is %s, filled once with SUBSCRIBER and once with PUBLISHER, so the
        // agent's additional_data holds one settings entry for each role.
        String settings = "{\"eventMeshComponent\":\"%s\",\"wssUrlForEventMesh\":\"" + brokerHost + "/protocols/amqp10ws\",\"tokenUrl\":\"https://token.example/oauth/token\",\"clientId\":\"client\"}";
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, virtual, additional_data) VALUES (?, ?, ?, 'CPI', 'https', ?, 443, false, ?)",
            agentId, organizationId, systemId, brokerHost,
            "{\"integrationSuite\":true,\"eventMeshMessageClientSettings\":[" + settings.formatted("SUBSCRIBER") + "," + settings.formatted("PUBLISHER") + "]}");
        String cpiDataId = UUID.randomUUID().toString();
        // The flow's output subscription is the testing queue, so the answer the first test sends
        // to that queue counts as output of this flow.
        String outputTopic = testingQueue;
        // The input subscriptions cover garravan/in, where test messages are published, and the
        // recording queue, whose listener the recording test uses.
        jdbcTemplate.update("INSERT INTO cpi_integration_object_data (id, technical_name, additional_data) VALUES (?, 'EventMeshFlow', ?)", cpiDataId,
            "{\"subscriptionsMetadataForInput\":[{\"topicPattern\":\"garravan/in\"},{\"topicPattern\":\"" + recordingQueue + "\"}],\"subscriptionsMetadataForOutput\":[{\"topicPattern\":\"" + outputTopic + "\"}]}");
        jdbcTemplate.update("INSERT INTO integration_object (id, organization_id, agent_id, title, object_type, hcp_object_data_id) VALUES (?, ?, ?, 'EventMeshFlow', 'EVENT_MESH', ?)",
            integrationObjectId, organizationId, agentId, cpiDataId);
        // Recording in the STARTED state, under which the recording test expects captured messages
        // to be stored.
        jdbcTemplate.update("INSERT INTO recording_request (id, organization_id, integration_object_id, rec_state, msg_count) VALUES (?, ?, ?, 'STARTED', 5)",
            recordingRequestId, organizationId, integrationObjectId);
        for (String queue : List.of(testingQueue, recordingQueue)) {
            // Every queue the listeners use is written to StandInStore under the broker host and
            // the QUEUES key before any listener is created.
            StandInStore.get().write(brokerHost, EventMeshManagementClient.QUEUES, queue, Map.of("name", queue));
        }
        // The real factories reach Event Mesh over wss with an OAuth token; here the agent's
        // subscriber and publisher use the embedded broker.
        JmsConnectionFactory factory = new JmsConnectionFactory(BROKER_URL);
        // The key combines agent and organization; the same factory fills the subscriber cache and
        // the queue and topic JmsTemplates, and agentWithoutCredentialsOrTemplatesIsRefused
        // removes entries under this key.
        String key = JmsConnectionFactoryProvider.createEventMeshKey(agentId, organizationId);
        jmsConnectionFactoryProvider.getConnectionFactoryCacheSub().put(key, factory);
        jmsConnectionFactoryProvider.populateQueueJmsTemplates(key, factory);
        jmsConnectionFactoryProvider.populateTopicJmsTemplates(key, factory);
    }

    @AfterEach
    void removeSeed() {
        // Runs first because its subquery goes through integration_object; once those rows are
        // deleted below, it would find nothing to delete.
        jdbcTemplate.update("DELETE FROM cpi_integration_object_data WHERE id IN (SELECT hcp_object_data_id FROM integration_object WHERE organization_id = ?)", organizationId);
        // Rows that point at others go first: test_run_result and message_run before test_run, and
        // message, which holds payload ids, before blob_store_entry.
        for (String table : List.of("test_run_result", "message_run", "test_run", "message", "blob_store_entry", "recording_request", "integration_object", "agent")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE organization_id = ?", organizationId);
        }
        jdbcTemplate.update("DELETE FROM organization WHERE id = ?", organizationId);
    }

    private String routeId(String queue) {
        // Must match the route ids the application builds; for organization "o", system
        // "EMab12cd34" and queue "q" it gives "o-EMab12cd34-q-event-mesh".
        return organizationId + "-" + systemId + "-" + queue + "-event-mesh";
    }

    @Test
    void testMessageGoesOutAndTheFlowsAnswerBecomesATestRunResult() throws Exception {
        // a test run of one inbound message recorded on garravan/in
        String testRunId = UUID.randomUUID().toString();
        String inboundMessageId = UUID.randomUUID().toString();
        String groupId = UUID.randomUUID().toString();
        BlobStoreEntry payload = new BlobStoreEntry("<order id=\"1\"/>".getBytes(StandardCharsets.UTF_8), organizationId);
        payload.setId(UUID.randomUUID().toString());
        // Additional data is serialized before insert, so the stored entry carries it.
        payload.serializeAdditionalData();
        blobStoreEntryDao.insert(payload);
        // The topicName garravan/in in additional_data is where the sender is expected to publish
        // this inbound message.
        jdbcTemplate.update("INSERT INTO message (id, organization_id, group_id, order_num, object_type, direction, payload_id, additional_data) VALUES (?, ?, ?, '1', 'EVENT_MESH', 'INBOUND', ?, ?)",
            inboundMessageId, organizationId, groupId, payload.getId(), "{\"sourceSystemPlatform\":\"CPI\",\"topicName\":\"garravan/in\"}");
        // testSystemAgentId ties the run to this agent, whose publisher template was put in place
        // by seed.
        jdbcTemplate.update("INSERT INTO test_run (id, organization_id, test_object_id, agent_id, has_confidential_data, additional_data) VALUES (?, ?, ?, ?, false, ?)",
            testRunId, organizationId, integrationObjectId, agentId, "{\"testSystemAgentId\":\"" + agentId + "\"}");
        // Starts as CREATED; the test expects SENT once sendMessage has run.
        jdbcTemplate.update("INSERT INTO message_run (id, organization_id, test_run_id, inbound_msg_id, message_group_id, run_status, has_confidential_data) VALUES (?, ?, ?, ?, ?, 'CREATED', false)",
            UUID.randomUUID().toString(), organizationId, testRunId, inboundMessageId, groupId);

        // listeners come back for the agent with a started Event Mesh recording (its URL stored without a scheme)
        applicationEventPublisher.publishEvent(new EventMeshConnectionInitializedEvent(this));
        assertThat(camelContext.getRoute(routeId(testingQueue))).isNotNull();
        assertThat(camelContext.getRoute(routeId(recordingQueue))).isNotNull();

        try (Connection connection = new JmsConnectionFactory(BROKER_URL).createConnection()) {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Subscribed before sending, since a topic delivers only to consumers that exist when
            // a message is published.
            MessageConsumer flowInput = session.createConsumer(session.createTopic("garravan/in"));

            testMessageSenderService.sendMessage(testRunDao.getById(testRunId), messageDao.selectById(inboundMessageId));

            // The correlation id joins a fixed prefix, the inbound message id and the test run id
            // with "|".
            String correlationId = "IRT_event_mesh_testing|" + inboundMessageId + "|" + testRunId;
            // Waits up to 10 seconds; a null result fails the type check below.
            jakarta.jms.Message sent = flowInput.receive(10_000);
            assertThat(sent).isInstanceOf(BytesMessage.class);
            assertThat(sent.getJMSCorrelationID()).isEqualTo(correlationId);
            assertThat(sent.getStringProperty("Type")).isEqualTo("Request");
            assertThat(new String(sent.getBody(byte[].class), StandardCharsets.UTF_8)).isEqualTo("<order id=\"1\"/>");
            assertThat(jdbcTemplate.queryForObject("SELECT run_status FROM message_run WHERE test_run_id = ?", String.class, testRunId)).isEqualTo("SENT");
            assertThat(jdbcTemplate.queryForObject("SELECT additional_data FROM message_run WHERE test_run_id = ?", String.class, testRunId)).contains(correlationId);

            // the flow answers on its output topic with the correlation id it got
            MessageProducer flowOutput = session.createProducer(session.createQueue(testingQueue));
            TextMessage answer = session.createTextMessage("<confirmation id=\"1\"/>");
            answer.setJMSCorrelationID(correlationId);
            flowOutput.send(answer);
            // Carries an unrelated correlation id and must produce no result; queryForMap below
            // throws if it finds more than one row, so a second result would fail the test.
            TextMessage foreign = session.createTextMessage("<other/>");
            foreign.setJMSCorrelationID("not-a-test-message");
            flowOutput.send(foreign);

            // Polls up to 200 times at 100 ms, about 20 seconds, until the listener has written a
            // result row.
            for (int i = 0; i < 200 && jdbcTemplate.queryForObject("SELECT count(*) FROM test_run_result WHERE test_run_id = ?", Integer.class, testRunId) == 0; i++) {
                Thread.sleep(100);
            }
            Map<String, Object> result = jdbcTemplate.queryForMap("SELECT * FROM test_run_result WHERE test_run_id = ?", testRunId);
            assertThat(result).containsEntry("inbound_msg_id", inboundMessageId).containsEntry("group_id", groupId)
                .containsEntry("direction", "OUTBOUND").containsEntry("run_status", "RECEIVED");
            // The blob is stored compressed, so the body is compared after getDecompressedPayload.
            assertThat(blobStoreEntryDao.getById((String) result.get("payload_id")).getDecompressedPayload()).asString(StandardCharsets.UTF_8).isEqualTo("<confirmation id=\"1\"/>");
        }
    }

    @Test
    void recordingQueueTakesOnlyMessagesThatAreNotTestMessages() throws Exception {
        Agent agent = agentDao.getById(agentId);
        eventMeshCamelManager.createEventMeshListenerForRecording(recordingQueue, agent);
        // A second create for the same queue must not add a route, which the check below proves by
        // counting exactly one route with that id.
        eventMeshCamelManager.createEventMeshListenerForRecording(recordingQueue, agent);
        assertThat(camelContext.getRoutes()).filteredOn(route -> route.getId().equals(routeId(recordingQueue))).hasSize(1);

        try (Connection connection = new JmsConnectionFactory(BROKER_URL).createConnection()) {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createQueue(recordingQueue));
            TextMessage test = session.createTextMessage("test");
            // The test-message prefix in this correlation property marks the message as one the
            // recording listener must skip; the business message has an ordinary id and should be
            // recorded.
            test.setStringProperty("SAP_MplCorrelationId", "IRT_event_mesh_testing|m|t");
            producer.send(test);
            TextMessage business = session.createTextMessage("business");
            business.setStringProperty("SAP_MplCorrelationId", "mpl-1");
            producer.send(business);
        }
        // Same 20-second poll, keyed on the recording request; queryForMap then also proves only
        // one message, the business one, was stored.
        for (int i = 0; i < 200 && jdbcTemplate.queryForObject("SELECT count(*) FROM message WHERE rec_request_id = ?", Integer.class, recordingRequestId) == 0; i++) {
            Thread.sleep(100);
        }
        Map<String, Object> recorded = jdbcTemplate.queryForMap("SELECT * FROM message WHERE rec_request_id = ?", recordingRequestId);
        assertThat(recorded).containsEntry("organization_id", organizationId).containsEntry("direction", "INBOUND");
        assertThat(blobStoreEntryDao.getById((String) recorded.get("payload_id")).getDecompressedPayload()).asString(StandardCharsets.UTF_8).isEqualTo("business");

        // Removing the route must leave no route under that id in the Camel context.
        eventMeshCamelManager.removeGarravanRoute(recordingQueue, agent);
        assertThat(camelContext.getRoute(routeId(recordingQueue))).isNull();
    }

    @Test
    void agentWithoutCredentialsOrTemplatesIsRefused() {
        Agent agent = agentDao.getById(agentId);
        String key = JmsConnectionFactoryProvider.createEventMeshKey(agentId, organizationId);
        // Dropping the subscriber factory and the topic template under the agent's key makes the
        // agent look unconfigured to both the listener manager and the publisher.
        jmsConnectionFactoryProvider.getConnectionFactoryCacheSub().remove(key);
        jmsConnectionFactoryProvider.getJmsTemplateForTopics().remove(key);

        // The root cause names the agent's system id, and no route may be left behind after the
        // failure.
        assertThatThrownBy(() -> eventMeshCamelManager.createEventMeshListenerForTesting(testingQueue, agent))
            .isInstanceOf(EventMeshException.class).hasRootCauseMessage(
                "Event Mesh credentials not configured for agent system id %s. Please go to agent settings and configure them.".formatted(systemId));
        assertThat(camelContext.getRoute(routeId(testingQueue))).isNull();
        // With no topic template under the key, the publisher fails with an IllegalStateException
        // whose message contains that key.
        assertThatThrownBy(() -> eventMeshPublisher.sendMessageToTopic("garravan/in", "x", null, null, false, systemId, organizationId))
            .isInstanceOf(IllegalStateException.class).hasMessageContaining(key);
    }
}
