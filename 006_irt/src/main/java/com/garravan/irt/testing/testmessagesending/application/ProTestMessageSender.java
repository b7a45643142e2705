/*
 * Sends one stored inbound message of a test run into PI/PO over HTTP and records the outcome on
 * its message run. sendMessage loads the payload from the blob store, builds the headers and the
 * message servlet URL, and marks the run sent before posting. It then stores the returned message
 * id and the correlation id on the run. Any exception goes to logErrorAndUpdateMessageRun from the
 * base class. The correlation id it writes has the form that CorrelationIdUtilsService parses.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.integration.common.client.HttpMessageSender;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Sends one stored inbound message into PI/PO: to the SOAP adapter's message servlet of the agent's
 * system, addressed by the sender and receiver component and the interface recorded with the
 * message.
 */
@Slf4j
@Service
public class ProTestMessageSender extends AbstractTestMessageSender implements TestMessageSender {

    static final String MESSAGE_SERVLET_PATH = "/XISOAPAdapter/MessageServlet";
    static final String CORRELATION_ID_HEADER = "IRT_CorrelationId";

    private final HttpMessageSender httpMessageSender;

    public ProTestMessageSender(BlobStoreEntryDao blobStoreEntryDao,
                                MessageRunDao messageRunDao,
                                HttpMessageSender httpMessageSender) {
        super(blobStoreEntryDao, messageRunDao);
        this.httpMessageSender = httpMessageSender;
    }

    /**
     * Never throws: a failure leaves the message run SENT_WITH_ERROR with the stack trace as its
     * error message. On success the run keeps the PI message id as its external message id.
     */
    @Override
    public void sendMessage(Message inboundMessage, TestRun testRun, Agent agent, RequestContext requestContext, boolean batchMode) {
        log.debug("#sendMessage: inboundMessage={}, testRun={}, agent={}", inboundMessage, testRun, agent.getSystemId());
        String inboundMessageId = inboundMessage.getId();
        String testRunId = testRun.getId();
        // prefix|inboundMessageId|testRunId, as for the other platforms
        String correlationId = String.format("%s|%s|%s", testRun.isHasConfidentialData() ? "IRT_conf" : "IRT", inboundMessageId, testRunId);
        try {
            BlobStoreEntry inboundMessagePayload = blobStoreEntryDao.getByIdAndOrganizationId(inboundMessage.getPayloadId(), testRun.getOrganizationId(), batchMode);
            Message.AdditionalData inboundMessageAdditionalData = inboundMessage.getDeserializedAdditionalData();
            HttpHeaders httpHeaders = prepareHttpHeaders(Platform.PRO, correlationId, inboundMessageAdditionalData,
                testRun.getDeserializedAdditionalData().getUsedTestConfiguration());
            // Set after the shared headers, so it replaces any value prepareHttpHeaders put under
            // this name.
            httpHeaders.set(CORRELATION_ID_HEADER, correlationId);
            // A content type already among the prepared headers wins; otherwise the message type
            // decides.
            if (httpHeaders.getContentType() == null) {
                httpHeaders.setContentType(contentType(inboundMessage));
            }
            // Throws IllegalArgumentException for a message without a sender component or
            // interface. This happens before the run is marked sent, so such a run goes straight
            // to the error handler.
            String url = buildMessageServletUrl(agent, inboundMessageAdditionalData);

            // Marked sent before the POST, so a run whose request fails is first sent and then
            // turned into SENT_WITH_ERROR by the handler.
            messageRunDao.setSentStatusAndClearErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, new Date(), batchMode);
            ResponseEntity<String> response = httpMessageSender.sendMessage(
                requestContext.getConnectionProperties(),
                url,
                HttpMethod.POST,
                new HttpEntity<>(inboundMessagePayload.getDecompressedPayload(), httpHeaders),
                MessageSendingAdditionalProperties.basicAuthorization(agent.getId(), false)
            );
            // Null when the response lacks the header, in which case a null external id is stored.
            String messageId = response.getHeaders().getFirst(HttpMessageSender.MESSAGE_PROCESSING_LOG_ID_HEADER);
            log.debug("Message {} of test run {} was sent to {} as {}", inboundMessageId, testRunId, url, messageId);

            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
            messageRun.setExternalMessageId(messageId);
            messageRun.getDeserializedAdditionalData().setCorrelationId(correlationId);
            // Must run before update, so that the correlation id set on the deserialized data
            // reaches the stored form.
            messageRun.serializeAdditionalData();
            messageRunDao.update(messageRun, batchMode);
        } catch (Exception ex) {
            logErrorAndUpdateMessageRun(inboundMessageId, testRunId, ex, correlationId, batchMode);
        }
    }

    /**
     * For example https://host:50001/XISOAPAdapter/MessageServlet?senderParty=&senderService=BS_A&receiverParty=&receiverService=BS_B&interface=SI_Order_Out&interfaceNamespace=urn%3Aa
     */
    static String buildMessageServletUrl(Agent agent, Message.AdditionalData additionalData) {
        // isAnyBlank rejects a null, empty or whitespace-only sender component or interface.
        // Parties, receiver component and namespace may be missing.
        if (StringUtils.isAnyBlank(additionalData.getFromComponent(), additionalData.getInterfaceName())) {
            throw new IllegalArgumentException("The inbound message names no sender component or interface");
        }
        // Insertion order fixes the order of the query parameters.
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("senderParty", additionalData.getFromParty());
        parameters.put("senderService", additionalData.getFromComponent());
        parameters.put("receiverParty", additionalData.getToParty());
        parameters.put("receiverService", additionalData.getToComponent());
        parameters.put("interface", additionalData.getInterfaceName());
        parameters.put("interfaceNamespace", additionalData.getInterfaceNamespace());
        // Missing values become empty strings, giving e.g. "senderParty=". Values are form-encoded
        // in UTF-8, so "urn:a" becomes "urn%3Aa" and a space becomes "+".
        String query = parameters.entrySet().stream()
            .map(entry -> entry.getKey() + "=" + URLEncoder.encode(StringUtils.defaultString(entry.getValue()), StandardCharsets.UTF_8))
            .collect(Collectors.joining("&"));
        return String.format("%s%s?%s", agent.buildUrl(), MESSAGE_SERVLET_PATH, query);
    }

    private static MediaType contentType(Message inboundMessage) {
        // A message without a type is sent as binary.
        if (inboundMessage.getMessageType() == null) {
            return MediaType.APPLICATION_OCTET_STREAM;
        }
        return switch (inboundMessage.getMessageType()) {
            case XML -> MediaType.TEXT_XML;
            case JSON -> MediaType.APPLICATION_JSON;
            case TEXT -> MediaType.TEXT_PLAIN;
        };
    }
}
