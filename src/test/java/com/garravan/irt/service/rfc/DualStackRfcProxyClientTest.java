package com.garravan.irt.service.rfc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.client.HttpMessageSender;
import com.garravan.integration.common.client.HttpMessageSender.PreparedResponse;
import com.garravan.integration.common.client.HttpMessageSender.ReceivedMessage;
import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogErrorInformation;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.service.rfc.dto.DualStackRfcContext;
import com.garravan.irt.service.rfc.dto.GetMessagesFromDualStackResponse;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Dual-stack RFC calls through the proxy iFlow of a CPI agent (stand-in runtime and tenant).
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class DualStackRfcProxyClientTest {

    private static final String ENDPOINT = "/http/RfcExecutor";

    @Autowired
    private DualStackRfcClient dualStackRfcClient;

    private final String suffix = UUID.randomUUID().toString().substring(0, 8);
    private final String tenantHost = "tmn-" + suffix + ".example";
    private final String runtimeHost = "iflmap-" + suffix + ".example";
    private StandInStore store;

    private DualStackRfcContext context() {
        Agent piAgent = new Agent();
        piAgent.setSystemId("PI" + suffix);
        piAgent.setPlatform(Platform.PRO);
        piAgent.getDeserializedAdditionalData().setTimezone("Europe/Berlin");
        Agent cpiAgent = new Agent();
        cpiAgent.setId(UUID.randomUUID().toString());
        cpiAgent.setSystemId("CPI" + suffix);
        cpiAgent.setPlatform(Platform.CPI);
        cpiAgent.setProtocol(Protocol.https);
        cpiAgent.setHost(tenantHost);
        cpiAgent.setPort(443);
        cpiAgent.setUsername("cpiuser");
        cpiAgent.setPassword(GarravanCipher.create().encrypt("cpi-secret"));
        cpiAgent.getDeserializedAdditionalData().setMessageProcessingHost(runtimeHost);
        return new DualStackRfcContext(piAgent, cpiAgent, "ABAP_DEST", DualStackRfcContext.RfcClientType.PROXY);
    }

    @BeforeEach
    void standInOfTheContext() {
        // Taken here, not when the instance is made: the context may start after that and set
        // the stand-in folder of this class.
        store = StandInStore.get();
    }

    private void prepare(int status, String body) {
        PreparedResponse response = new PreparedResponse();
        response.setStatus(status);
        response.setBody(body);
        store.write(runtimeHost, HttpMessageSender.HTTP_RESPONSES, ENDPOINT, response);
    }

    private List<ReceivedMessage> received() {
        return store.readAll(runtimeHost, HttpMessageSender.RECEIVED_MESSAGES, ReceivedMessage.class);
    }

    @Test
    void messagesAreRequestedFromTheProxyIflowAndParsed() {
        prepare(200, "{\"fetchedMessageEntries\":[{\"MSGGUID\":\"g-1\",\"PID\":\"CENTRAL\"}],\"dateFilterRightBound\":\"20240501120000\"}");

        GetMessagesFromDualStackResponse response = dualStackRfcClient.requestMessagesFromDualStack(context(), null, "20240501000000", "20240501120000", 50);

        assertThat(response.dateFilterRightBound()).isEqualTo("20240501120000");
        assertThat(response.fetchedMessageEntries()).singleElement().satisfies(entry -> {
            assertThat(entry.getMessageId()).isEqualTo("g-1");
            assertThat(entry.getPid()).isEqualTo("CENTRAL");
        });
        ReceivedMessage request = received().get(0);
        assertThat(request.getUrl()).isEqualTo("https://" + runtimeHost + ":443" + ENDPOINT);
        assertThat(request.getMethod()).isEqualTo("POST");
        assertThat(request.getHeaders().get("operationName")).containsExactly("requestMessagesFromDualStack");
        assertThat(request.getHeaders().get("destinationName")).containsExactly("ABAP_DEST");
        String body = new String(store.readBytes(runtimeHost, HttpMessageSender.RECEIVED_MESSAGES, request.getId()).orElseThrow(), StandardCharsets.UTF_8);
        assertThat(body).contains("20240501000000").contains("50");
    }

    @Test
    void unparseableAnswerCarriesTheBody() {
        prepare(200, "<html>login</html>");

        assertThatThrownBy(() -> dualStackRfcClient.requestMessagesFromDualStackByReferenceMessageId(context(), "ref-1"))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("<html>login</html>");
    }

    @Test
    void missingProxyIflowIsDeployedAndTheCallRepeatedOnce() {
        prepare(404, "no such endpoint");

        assertThatThrownBy(() -> dualStackRfcClient.testDualStackPing(context())).isInstanceOf(HttpClientErrorException.class);

        List<ReceivedMessage> calls = received();
        assertThat(calls).hasSize(2);
        assertThat(calls.get(0).getHeaders().get("SAP_MplCorrelationId")).isNotEqualTo(calls.get(1).getHeaders().get("SAP_MplCorrelationId"));
        assertThat(store.names(tenantHost, IntegrationRuntimeArtifactsClient.RUNTIME_ARTIFACTS)).hasSize(1);
    }

    @Test
    void serverErrorIsExplainedByTheErrorOfTheProxyIflowsLog() throws Exception {
        prepare(500, "failed");
        // Plays the tenant: the log of the call appears with its error while the client waits.
        Thread tenant = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 10_000;
            while (received().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.onSpinWait();
            }
            String correlationId = received().get(0).getHeaders().get("SAP_MplCorrelationId").get(0);
            MessageProcessingLog log = new MessageProcessingLog();
            log.setMessageGuid("mpl-" + suffix);
            log.setCorrelationId(correlationId);
            store.write(tenantHost, MessageProcessingLogClient.MESSAGE_PROCESSING_LOGS, log.getMessageGuid(), log);
            MessageProcessingLogErrorInformation errorInformation = new MessageProcessingLogErrorInformation();
            errorInformation.setMessageGuid(log.getMessageGuid());
            errorInformation.setErrorMessage("RFC destination ABAP_DEST unreachable");
            store.write(tenantHost, MessageProcessingLogClient.ERROR_INFORMATION, log.getMessageGuid(), errorInformation);
        });
        tenant.start();

        assertThatThrownBy(() -> dualStackRfcClient.testDualStackPolling(context()))
            .isInstanceOf(ApplicationException.class).hasMessage("RFC destination ABAP_DEST unreachable");
        tenant.join();
        assertThat(new String(store.readBytes(runtimeHost, HttpMessageSender.RECEIVED_MESSAGES, received().get(0).getId()).orElseThrow(), StandardCharsets.UTF_8))
            .contains("Europe/Berlin");

        // Without a log the HTTP error itself is reported.
        prepare(503, "down");
        store.delete(tenantHost, MessageProcessingLogClient.MESSAGE_PROCESSING_LOGS, "mpl-" + suffix);
        assertThatThrownBy(() -> dualStackRfcClient.testDualStackPing(context()))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("503");
    }
}
