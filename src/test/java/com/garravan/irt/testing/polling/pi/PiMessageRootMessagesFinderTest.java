/*
 * Checks the finder's lookup of root messages against a local HTTP server that plays the adapter
 * message monitor, with an organization, agent and integration object seeded in the database
 * before each test and deleted after it. The seeded agent row holds the server's port, so the
 * finder's SOAP calls reach the handler. The handler records each request body and answers with
 * whichever canned message list the test has set. Each test then asserts on the returned groups,
 * the progress logs and the recorded requests.
 */
package com.garravan.irt.testing.polling.pi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.dto.response.LookupMessageGroupsResponse;
import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequest;
import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequestStatus;
import com.garravan.irt.testing.polling.MessageEntriesCache;
import com.garravan.irt.testing.polling.pi.dto.MessageGroupLookupResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Lookup of the root messages of a PI/PO scenario in the adapter message monitor of the adapter
 * engine, served by a local HTTP server answering as the engine would.
 */
@SpringBootTest
class PiMessageRootMessagesFinderTest {

    /**
     * Shared by all tests: it is started once before them and stopped after them.
     */
    private static HttpServer server;
    /**
     * Request bodies in arrival order. It is a copy-on-write list because the server's handler
     * thread adds to it while the test thread reads it.
     */
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /**
     * Canned reply bodies are set by each test and read on the handler thread, hence volatile.
     * messagesByIds answers requests for specific ids, and messageList answers every other
     * request.
     */
    private static volatile String messageList = "";
    private static volatile String messagesByIds = "";

    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private PiMessageRootMessagesFinder finder;
    @Autowired private MessageEntriesCache messageEntriesCache;

    /**
     * Random ids per test instance keep the seeded rows apart from other data, and cleanup deletes
     * everything by organization id.
     */
    private final String organizationId = UUID.randomUUID().toString();
    private final String agentId = UUID.randomUUID().toString();
    private final String integrationObjectId = UUID.randomUUID().toString();
    /**
     * Eight random characters plus a dash, put in front of message ids so that each test's ids
     * differ from those of other tests.
     */
    private final String prefix = UUID.randomUUID().toString().substring(0, 8) + "-";

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the seed reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            REQUESTS.add(request);
            // A getMessagesByIDs call gets the by-id body and every other call gets the message
            // list.
            String body = request.contains("getMessagesByIDs") ? messagesByIds : messageList;
            // Wraps the chosen body in a SOAP envelope with a response element, so an empty body
            // gives an empty response.
            byte[] answer = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<rpl:Response xmlns:rpl=\"urn:AdapterMessageMonitoringVi\">" + body + "</rpl:Response></soapenv:Body></soapenv:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length is taken from the byte array, so the client reads exactly that many
            // bytes.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void seed() {
        REQUESTS.clear();
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'PI lookup')", organizationId);
        // The agent points at the local server's host and port. Its additional data selects the PI
        // message log retrieving way and turns on a second search without scenario id when the
        // first finds nothing, which the second test relies on.
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, virtual, additional_data) "
            + "VALUES (?, ?, ?, 'PRO', 'http', '127.0.0.1', ?, 'piuser', false, '{\"proMessagesRetrievingWay\":\"PI_MESSAGE_LOG\",\"tryToPollMessagesWithoutScenarioIdIfNoneAreFound\":true}')",
            agentId, organizationId, "PI" + agentId.substring(0, 8), server.getAddress().getPort());
        String dataId = UUID.randomUUID().toString();
        // The sender component, interface name and scenario id stored here are what the first test
        // expects to find in the first request.
        jdbcTemplate.update("INSERT INTO pro_integration_object_data (id, sender_party_id, sender_component_id, interface_name, interface_namespace, receiver_component_id, additional_data) "
            + "VALUES (?, '', 'BS_SHOP', 'SI_Order_Out', 'urn:shop', 'BS_ERP', '{\"scenarioId\":\"|BS_SHOP|SI_Order_Out||\",\"scenarioProcessingType\":\"EXACTLY_ONCE\"}')", dataId);
        jdbcTemplate.update("INSERT INTO integration_object (id, organization_id, agent_id, title, object_type, pro_object_data_id) VALUES (?, ?, ?, 'Orders', 'ICO', ?)",
            integrationObjectId, organizationId, agentId, dataId);
    }

    @AfterEach
    void removeSeed() {
        // This delete runs before the integration_object rows go, because its subquery finds the
        // data ids through them. The remaining deletes go from the referencing rows up to the
        // organization.
        jdbcTemplate.update("DELETE FROM pro_integration_object_data WHERE id IN (SELECT pro_object_data_id FROM integration_object WHERE organization_id = ?)", organizationId);
        jdbcTemplate.update("DELETE FROM integration_object WHERE organization_id = ?", organizationId);
        jdbcTemplate.update("DELETE FROM agent WHERE organization_id = ?", organizationId);
        jdbcTemplate.update("DELETE FROM organization WHERE id = ?", organizationId);
    }

    /**
     * Builds one message entry as the monitor returns it. parentID is left out when parentId is
     * null. startTime lies minutesAgo minutes before now, e.g. 5 gives now minus 300000 ms,
     * formatted with milliseconds and zone offset.
     */
    private String afd(String id, String parentId, String status, int minutesAgo) {
        String start = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
        return "<AdapterFrameworkData xmlns=\"urn:com.sap.aii.mdt.server.adapterframework.ws\"><messageID>" + id + "</messageID>"
            + (parentId != null ? "<parentID>" + parentId + "</parentID>" : "")
            + "<status>" + status + "</status><startTime>" + start + "</startTime></AdapterFrameworkData>";
    }

    private LookupMessageGroupsResponse lookup() {
        // Searches the last hour, from 3_600_000 ms before now up to now.
        return finder.lookupMessageGroupsAndCalculateAlreadyProcessedMessagesCount(integrationObjectId, organizationId,
            new Date(System.currentTimeMillis() - 3_600_000), new Date(), 10);
    }

    @Test
    void rootMessagesOfAnAsyncScenarioAreFoundWithoutChildrenTestMessagesAndProcessedOnes() {
        String root = prefix + "root", failed = prefix + "failed", processed = prefix + "processed", parent = prefix + "parent";
        // Start times of 1 to 6 minutes back all fall inside the lookup's one-hour window. The
        // child's parent is in the list. The split entry's parent is not, so it can only come from
        // the getMessagesByIDs reply set next.
        messageList = afd(root, null, "success", 5) + afd(prefix + "child", root, "success", 4) + afd("f10af" + prefix, null, "success", 3)
            + afd(failed, null, "systemError", 2) + afd(processed, null, "success", 1) + afd(prefix + "split", parent, "success", 6);
        messagesByIds = afd(parent, null, "success", 7);
        // The test expects marking the processed message as completed in the cache to drop it from
        // the groups and count it in the already-processed total.
        messageEntriesCache.put(MessageEntryPollingRequest.create(processed, integrationObjectId, true, UUID.randomUUID().toString(),
            MessageEntryPollingRequestStatus.COMPLETED, new Date()));

        LookupMessageGroupsResponse response = lookup();

        // The expected roots are failed, root and the fetched parent. The child, the entry whose
        // id starts with "f10af" and the processed one are not among them. The order follows start
        // time, newest first: 2, 5 and 7 minutes back.
        assertThat(response.getMessageGroupLookupResults()).extracting(group -> group.getRootAfd().getMessageId()).containsExactly(failed, root, parent);
        // Only the systemError root makes its group invalid.
        assertThat(response.getMessageGroupLookupResults()).filteredOn(MessageGroupLookupResult::isInvalid).singleElement()
            .satisfies(group -> assertThat(group.getReasonOfInvalidState()).isEqualTo(
                "Message group is invalid because root message has status systemError on PI system (it should be 'success')"));
        assertThat(response.getAlreadyProcessedMessagesCount()).isEqualTo(1);
        assertThat(response.getProgressLogs()).contains("Call lookupForAsyncWithoutSplitter");
        // The first request carries the sender, the interface and the scenario id from the seeded
        // integration object data.
        assertThat(REQUESTS.get(0)).contains("<f:senderName>BS_SHOP</f:senderName>").contains("<d:name>SI_Order_Out</d:name>")
            .contains("<f:scenarioIdentifier>|BS_SHOP|SI_Order_Out||</f:scenarioIdentifier>");
        // The missing parent is fetched by id in exactly one request.
        assertThat(REQUESTS).filteredOn(request -> request.contains("getMessagesByIDs")).singleElement()
            .satisfies(request -> assertThat(request).contains("<m:String>" + parent + "</m:String>"));
    }

    @Test
    void nothingFoundIsSearchedAgainWithoutScenarioId() {
        // An empty list makes the first search find nothing, so the retry enabled in the agent's
        // additional data runs.
        messageList = "";

        LookupMessageGroupsResponse response = lookup();

        assertThat(response.getMessageGroupLookupResults()).isEmpty();
        assertThat(response.getProgressLogs()).contains(PiMessageRootMessagesFinder.TRY_TO_POLL_MESSAGES_WITHOUT_SCENARIO_ID_MESSAGE);
        // The first search still used the scenario id, while the last request, the retry, leaves
        // it out.
        assertThat(REQUESTS).anyMatch(request -> request.contains("scenarioIdentifier"));
        assertThat(REQUESTS.get(REQUESTS.size() - 1)).doesNotContain("scenarioIdentifier");
    }

    @Test
    void requestsWithoutObjectOrDateAreRefused() {
        // Both missing arguments are reported together in one exception message.
        assertThatThrownBy(() -> finder.lookupMessageGroupsAndCalculateAlreadyProcessedMessagesCount(null, organizationId, null, null, 10))
            .isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("integration object id must be defined").hasMessageContaining("dateFrom must be defined");
        String unknown = UUID.randomUUID().toString();
        // A well-formed id that matches no integration object row is refused with its id in the
        // message.
        assertThatThrownBy(() -> finder.lookupMessageGroupsAndCalculateAlreadyProcessedMessagesCount(unknown, organizationId, new Date(), null, 10))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("Integration object wasn't found by id " + unknown);
        // Neither refused call reached the server.
        assertThat(REQUESTS).isEmpty();
    }
}
