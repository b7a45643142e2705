/*
 * Tests the PI/PO SOAP clients against a JDK HttpServer on a free local port. The server's single
 * handler records each request body and Authorization header by path, then replies with the status
 * and SOAP envelope registered for that path. Each test registers answers with answer() or fault()
 * first. It then calls a client with connection() pointing at the server, and asserts on both the
 * parsed result and the recorded request. The maps are static and keyed by service path, so tests
 * share them; a later answer for the same path replaces the earlier one.
 */
package com.garravan.irt.pro.integration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.pro.integration.directoryutils.DirectoryUtilsClient;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesIn;
import com.garravan.irt.pro.integration.recording.ws.GetStoredMessagesOut;
import com.garravan.irt.pro.integration.recording.ws.ObjectFactory;
import com.garravan.irt.pro.integration.recording.ws.StoredMessage;
import com.garravan.irt.pro.integration.tpm.PiTpmTemplateClient;
import com.garravan.irt.pro.integration.tpm.dto.TPMTemplate;
import com.garravan.irt.pro.util.BasicAuthWebServiceTemplateFactory;
import com.garravan.irt.pro.util.SpringWebServiceExtractor;
import com.sun.net.httpserver.HttpServer;

import jakarta.xml.bind.JAXBElement;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SOAP clients of the product's PI/PO web services against a local HTTP server that answers
 * as the PI/PO system would.
 */
class PiWebServiceClientsTest {

    /**
     * Namespace of the product's own directory-utils and recording responses.
     */
    private static final String NS = "http://garravan.com/irt/prod/ws/";
    /**
     * Namespace of the TPM template service responses.
     */
    private static final String TPM_NS = "http://sap.com/aii/b2b/tpm/api/";

    private static HttpServer server;
    /**
     * The maps are concurrent because the handler writes them on the server's thread while the
     * test thread reads them.
     */
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> STATUSES = new ConcurrentHashMap<>();
    private static final Map<String, String> REQUESTS = new ConcurrentHashMap<>();
    private static final Map<String, String> AUTHORIZATIONS = new ConcurrentHashMap<>();

    private final BasicAuthWebServiceTemplateFactory templateFactory = new BasicAuthWebServiceTemplateFactory();

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which connection() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the last request per path is kept, so each test checks the request right after
            // its own call.
            REQUESTS.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // String.valueOf records a missing header as the text "null" instead of failing.
            AUTHORIZATIONS.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // A path with no registered answer gets status 200 and an empty body.
            byte[] answer = ANSWERS.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // With an empty answer the length 0 makes the server send the body chunked; every
            // registered answer is non-empty.
            exchange.sendResponseHeaders(STATUSES.getOrDefault(path, 200), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Wraps the body in a SOAP 1.1 envelope and sets the HTTP status for that path.
     */
    private static void answer(String path, int status, String body) {
        STATUSES.put(path, status);
        ANSWERS.put(path, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
            + body + "</soapenv:Body></soapenv:Envelope>");
    }

    /**
     * Registers a SOAP Server fault with the given text and status 500, the status on which SOAP
     * clients read the fault.
     */
    private static void fault(String path, String text) {
        answer(path, 500, "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + text + "</faultstring></soapenv:Fault>");
    }

    /**
     * Builds plain-HTTP connection properties for the local server, always with password "secret",
     * so the expected Basic header can be computed.
     */
    private static ConnectionProperties connection(String username) {
        ConnectionProperties connectionProperties = new ConnectionProperties();
        connectionProperties.setProtocol("http");
        connectionProperties.setHost("127.0.0.1");
        connectionProperties.setPort(Integer.toString(server.getAddress().getPort()));
        connectionProperties.setUsername(username);
        connectionProperties.setPassword("secret");
        return connectionProperties;
    }

    @Test
    void directoryUtilsReturnsTheOpenChangeListsOfTheConnectionsUser() {
        String path = "/IrtDirectoryUtilsService/IrtDirectoryUtilsServiceBean";
        answer(path, 200, "<ns:QueryOpenChangeListsResponse xmlns:ns=\"" + NS + "\">"
            + "<ChangelistIds>cl-1</ChangelistIds><ChangelistIds>cl-2</ChangelistIds><ResponseCode>OK</ResponseCode>"
            + "</ns:QueryOpenChangeListsResponse>");

        List<String> ids = new DirectoryUtilsClient(templateFactory).queryOpenChangeListsByCreator(connection("PIUSER"));

        assertThat(ids).containsExactly("cl-1", "cl-2");
        // The creator is sent in lower case ("piuser"), while the Authorization header keeps the
        // username exactly as given.
        assertThat(REQUESTS.get(path)).contains("QueryOpenChangeListsRequest").contains("<Creator>piuser</Creator>");
        assertThat(AUTHORIZATIONS.get(path))
            .isEqualTo("Basic " + Base64.getEncoder().encodeToString("PIUSER:secret".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Covers both failure forms: a 200 response with ResponseCode ERROR, and a SOAP fault with
     * status 500. Both must surface as ApplicationException carrying the server's text.
     */
    @Test
    void directoryUtilsErrorsBecomeApplicationExceptions() {
        String path = "/IrtDirectoryUtilsService/IrtDirectoryUtilsServiceBean";
        DirectoryUtilsClient client = new DirectoryUtilsClient(templateFactory);

        answer(path, 200, "<ns:QueryOpenChangeListsResponse xmlns:ns=\"" + NS + "\">"
            + "<ResponseMessage>no access</ResponseMessage><ResponseCode>ERROR</ResponseCode></ns:QueryOpenChangeListsResponse>");
        assertThatThrownBy(() -> client.queryOpenChangeListsByCreator(connection("u")))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("no access");

        // Replaces the ERROR answer on the same path, so the second call sees only the fault.
        fault(path, "service down");
        assertThatThrownBy(() -> client.queryOpenChangeListsByCreator(connection("u")))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("service down");
    }

    /**
     * Parses two templates, including a nested property, and checks that a fault from this client
     * becomes a DirectoryOperationException instead.
     */
    @Test
    void tpmTemplateClientReadsAllTemplates() throws Exception {
        String path = "/TPMTemplate2Service/TPMTemplate2Bean";
        answer(path, 200, "<ns:GetAllTemplatesResponse xmlns:ns=\"" + TPM_NS + "\">"
            + "<TPMTemplatesList><Name>Order</Name><Description>Orders</Description><Property><Name>p1</Name></Property></TPMTemplatesList>"
            + "<TPMTemplatesList><Name>Invoice</Name></TPMTemplatesList></ns:GetAllTemplatesResponse>");
        PiTpmTemplateClient client = new PiTpmTemplateClient(new WebServiceExtractor<>() { }, templateFactory);

        List<TPMTemplate> templates = client.query(connection("tpm"));

        assertThat(templates).extracting(TPMTemplate::getName).containsExactly("Order", "Invoice");
        assertThat(templates.get(0).getProperties()).extracting("name").containsExactly("p1");
        assertThat(REQUESTS.get(path)).contains("GetAllTemplates").contains(TPM_NS);

        fault(path, "tpm broken");
        assertThatThrownBy(() -> client.query(connection("tpm")))
            .isInstanceOf(DirectoryOperationException.class).hasMessageContaining("tpm broken");
    }

    /**
     * Drives SpringWebServiceExtractor directly with a recording request. It checks that Base64
     * payloads come back as bytes, that the timestamp is parsed, and that the chunk fields are
     * read.
     */
    @Test
    void recordingServiceExchangesStoredMessages() {
        String path = "/IrtRecordingService/IrtRecordingServiceBean";
        byte[] payload = "<order/>".getBytes(StandardCharsets.UTF_8);
        answer(path, 200, "<ns:GetStoredMessagesResponse xmlns:ns=\"" + NS + "\"><StoredMessages>"
            + "<Message><MessageId>m-1</MessageId><MessageKey>k-1</MessageKey><Timestamp>2024-05-01T10:00:00Z</Timestamp>"
            + "<Payload>" + Base64.getEncoder().encodeToString(payload) + "</Payload><Chunked>true</Chunked></Message>"
            + "</StoredMessages><ChunkedMessageId>m-1</ChunkedMessageId><ChunkedMessageSize>4000</ChunkedMessageSize>"
            + "</ns:GetStoredMessagesResponse>");
        ObjectFactory objectFactory = new ObjectFactory();
        GetStoredMessagesIn in = objectFactory.createGetStoredMessagesIn();
        in.setWebApplicationId("web-app-1");
        in.setRecordingRequestIds(List.of("rr-1", "rr-2"));
        in.setInitPayload(true);

        GetStoredMessagesOut out = new SpringWebServiceExtractor<JAXBElement<GetStoredMessagesIn>, GetStoredMessagesOut>().requestRemoteService(
            templateFactory, new WebServiceRequest<>(objectFactory.createGetStoredMessagesMetadataRequest(in), GetStoredMessagesOut.class, connection("u"), path));

        StoredMessage message = out.getStoredMessages().get(0);
        assertThat(message.getMessageId()).isEqualTo("m-1");
        assertThat(message.getMessageKey()).isEqualTo("k-1");
        assertThat(message.getPayload()).isEqualTo(payload);
        assertThat(message.isChunked()).isTrue();
        assertThat(message.getTimestamp().getYear()).isEqualTo(2024);
        assertThat(out.getChunkedMessageSize()).isEqualTo(4000);
        // DeferredMessageIds is absent from the response, so it stays null and is not turned into
        // an empty list.
        assertThat(out.getDeferredMessageIds()).isNull();
        // MessageIds was never set on the request, so the element must not be sent at all.
        assertThat(REQUESTS.get(path)).contains("GetStoredMessagesRequest").contains("<WebApplicationId>web-app-1</WebApplicationId>")
            .contains("<RecordingRequestIds><Id>rr-1</Id><Id>rr-2</Id></RecordingRequestIds>").contains("<InitPayload>true</InitPayload>")
            .doesNotContain("MessageIds");
    }
}
