/*
 * Drives the second-stage loading of an async message group polling strategy against a local HTTP
 * server that plays the message content service of the PI system. Each test builds a strategy from
 * a minimal agent, integration object and recording request whose connection points at that
 * server. The handler records each query string and answers with an empty element named after the
 * requested version. The HTTP status is whatever the test put in STATUSES for that version, or 200
 * otherwise. Assertions then check the results and exactly which versions and message keys were
 * asked for.
 */
package com.garravan.irt.testing.polling.pi.strategy;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.common.dto.wspolling.MessagePollingStatus;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.integration.util.PollingHttpClient;
import com.garravan.irt.testing.polling.pi.PiMessagePayloadPollingProcessor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The 2nd stage loading of the async message group polling strategy against a local HTTP server
 * answering as the message content service of a PI/PO system.
 */
class AsyncMessageGroupPollingStrategyTest {

    private static HttpServer server;
    /**
     * Query strings in arrival order, written by the server's handler thread and read by the test
     * thread.
     */
    private static final List<String> QUERIES = new CopyOnWriteArrayList<>();
    // version -> status, answered with "<version/>" when 200
    private static final Map<String, Integer> STATUSES = new ConcurrentHashMap<>();

    @BeforeAll
    static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PiMessagePayloadPollingProcessor.MESSAGE_CONTENT_PATH, exchange -> {
            String query = exchange.getRequestURI().getQuery();
            QUERIES.add(query);
            // Keeps only the version parameter's value, e.g.
            // "messageKey=root&version=AM_REST&synchronous=false" gives "AM_REST".
            String version = query.replaceAll(".*version=([^&]*).*", "$1");
            byte[] body = ("<" + version + "/>").getBytes(StandardCharsets.UTF_8);
            // The status comes from STATUSES with 200 as default, and the body is sent whatever
            // the status.
            exchange.sendResponseHeaders(STATUSES.getOrDefault(version, 200), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void reset() {
        // Both maps are static and shared by all tests, so each test starts with no recorded
        // queries and every version answering 200.
        QUERIES.clear();
        STATUSES.clear();
    }

    /**
     * A minimal concrete subclass, so the abstract strategy's inherited loading methods can be
     * called directly. The first and sixth constructor arguments are passed as null, and the
     * payload processor is a real one.
     */
    private static class Strategy extends AbstractAsyncMessageGroupPollingStrategy {
        Strategy(RecordingRequest recordingRequest, Agent agent, IntegrationObject integrationObject, PollingHttpClient client) {
            super(null, recordingRequest, agent, integrationObject, client, null, new PiMessagePayloadPollingProcessor());
        }
    }

    private static Strategy strategy(ProMessagesRetrievingWay way, boolean recordAdapterPayloads) {
        Agent agent = new Agent();
        agent.setOrganizationId("org");
        agent.getDeserializedAdditionalData().setProMessagesRetrievingWay(way);
        ProIntegrationObjectData data = new ProIntegrationObjectData();
        MessageHeaderID header = new MessageHeaderID();
        // The object's receiver component. The second test uses it as a receiver that is not asked
        // for.
        header.setReceiverComponentID("BS_VIRTUAL");
        data.setHeader(header);
        data.getDeserializedAdditionalData().setScenarioProcessingType(ProcessingType.EXACTLY_ONCE);
        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setObjectData(data);
        RecordingRequest recordingRequest = new RecordingRequest();
        IntegrationObject.RecordingConfiguration configuration = new IntegrationObject.RecordingConfiguration();
        // Decides whether adapter payload versions are tried before the standard one, as the first
        // test shows.
        configuration.setRecordAdapterPayloadsIfPossible(recordAdapterPayloads);
        recordingRequest.getDeserializedAdditionalData().setUsedRecordingConfiguration(configuration);
        ConnectionProperties connectionProperties = new ConnectionProperties();
        connectionProperties.setProtocol("http");
        connectionProperties.setHost("127.0.0.1");
        // Points the client at the port the local server was given.
        connectionProperties.setPort(Integer.toString(server.getAddress().getPort()));
        connectionProperties.setUsername("pi");
        return new Strategy(recordingRequest, agent, integrationObject, new PollingHttpClient(connectionProperties));
    }

    /**
     * The interface name is fixed as SI_Order, which the first test expects back on the result.
     */
    private static AdapterFrameworkIrtData afd(String id, String parentId, String receiver) {
        AdapterFrameworkIrtData afd = new AdapterFrameworkIrtData();
        afd.setMessageId(id);
        afd.setParentId(parentId);
        afd.setReceiverName(receiver);
        afd.setInterfaceName("SI_Order");
        return afd;
    }

    @Test
    void adapterPayloadsAreTriedBeforeTheStandardVersion() {
        // Only AM_REST fails, so the strategy should fall back to the next adapter payload
        // version.
        STATUSES.put("AM_REST", 404);

        // Goes through the IfNeeds entry point with PI_MESSAGE_LOG, the way under which a root
        // without a receiver is still downloaded.
        MessagePollingResult result = strategy(ProMessagesRetrievingWay.PI_MESSAGE_LOG, true).load2ndStageOutboundMessageFromRootAfdIfNeeds(afd("root", null, null));

        assertThat(result.getStatus()).isEqualTo(MessagePollingStatus.SUCCESSFUL);
        assertThat(result.getMessageProcessingStage()).isEqualTo(MessageProcessingStage.AFTER_SENDER_MAPPING);
        assertThat(result.getMessageInterface()).isEqualTo("SI_Order");
        // AM_REST answered 404, then AM_CSV answered 200 and gave the successful result. The
        // standard AM version is never asked for.
        assertThat(QUERIES).containsExactly("messageKey=root&version=AM_REST&synchronous=false", "messageKey=root&version=AM_CSV&synchronous=false");

        QUERIES.clear();
        // Without adapter payload recording, only the standard AM version is asked for.
        strategy(ProMessagesRetrievingWay.PI_MESSAGE_LOG, false).load2ndStageOutboundMessageFromRootAfd(afd("root", null, null));
        assertThat(QUERIES).containsExactly("messageKey=root&version=AM&synchronous=false");
    }

    @Test
    void rootWithoutRealReceiverIsNotAskedOutsideThePiMessageLog() {
        Strategy logModule = strategy(ProMessagesRetrievingWay.SAP_LOG_MODULE, false);
        // Under SAP_LOG_MODULE, a root with no receiver, or with the object's own receiver
        // component BS_VIRTUAL, needs no download and makes no request.
        for (String receiver : new String[] {null, "BS_VIRTUAL"}) {
            MessagePollingResult result = logModule.load2ndStageOutboundMessageFromRootAfdIfNeeds(afd("root", null, receiver));
            assertThat(result.getStatus()).isEqualTo(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
            assertThat(result.getMessageProcessingStage()).isEqualTo(MessageProcessingStage.AFTER_SENDER_MAPPING);
        }
        assertThat(QUERIES).isEmpty();

        // A different receiver, BS_ERP, is downloaded under SAP_LOG_MODULE, and under
        // PI_MESSAGE_LOG even a root without a receiver is downloaded. These two calls make the
        // two queries counted below.
        assertThat(logModule.load2ndStageOutboundMessageFromRootAfdIfNeeds(afd("root", null, "BS_ERP")).getStatus()).isEqualTo(MessagePollingStatus.SUCCESSFUL);
        assertThat(strategy(ProMessagesRetrievingWay.PI_MESSAGE_LOG, false).load2ndStageOutboundMessageFromRootAfdIfNeeds(afd("root2", null, null)).getStatus())
            .isEqualTo(MessagePollingStatus.SUCCESSFUL);
        assertThat(QUERIES).hasSize(2);
    }

    @Test
    void childEntriesToLoadDependOnTheRetrievingWayAndErrorsFailTheirResult() {
        AdapterFrameworkIrtData root = afd("R", null, null);
        // A is a child of root R and B is a child of A. The same list is used for both calls
        // below.
        List<AdapterFrameworkIrtData> children = List.of(afd("A", "R", "BS_ERP"), afd("B", "A", "BS_ERP"));

        List<MessagePollingResult> fromLog = strategy(ProMessagesRetrievingWay.PI_MESSAGE_LOG, false)
            .load2ndStageFromChildAfds(children, root, ProMessagesRetrievingWay.PI_MESSAGE_LOG, "group-1");
        // With the PI message log only A, whose parent is the root, is loaded. Its result carries
        // the root's id as message entry id.
        assertThat(fromLog).extracting(MessagePollingResult::getExternalId).containsExactly("A");
        assertThat(fromLog).extracting(MessagePollingResult::getMessageEntryId).containsExactly("R");
        // The group id is set on the loaded child only, so B keeps null.
        assertThat(children).extracting(AdapterFrameworkIrtData::getGroupId).containsExactly("group-1", null);

        // Makes the standard version fail with 500 for the next call.
        STATUSES.put("AM", 500);
        List<MessagePollingResult> fromModule = strategy(ProMessagesRetrievingWay.SAP_LOG_MODULE, false)
            .load2ndStageFromChildAfds(children, root, ProMessagesRetrievingWay.SAP_LOG_MODULE, "group-2");
        // Under SAP_LOG_MODULE only B, whose parent is A, is loaded. The 500 answer gives a FAILED
        // result rather than an exception, with the status in its message.
        assertThat(fromModule).singleElement().satisfies(result -> {
            assertThat(result.getExternalId()).isEqualTo("B");
            assertThat(result.getStatus()).isEqualTo(MessagePollingStatus.FAILED);
            assertThat(result.getAdditionalMessage()).contains("answered with status 500");
        });
    }
}
