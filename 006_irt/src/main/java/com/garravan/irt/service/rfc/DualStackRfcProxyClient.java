/*
 * Sends RFC operations for a dual-stack system as JSON POSTs to an RFC executor endpoint on the
 * CPI agent, and turns the replies into typed results. Each public method builds a request record
 * and passes it, with an operation name, to executeRequest. executeRequest adds destination,
 * operation and correlation headers, then sends the request. If the first attempt gets a 4xx, the
 * proxy IFlow is redeployed and the request is sent once more. For any other error status, the CPI
 * message processing log for that correlation id is searched for error text before the exception
 * is thrown.
 */
package com.garravan.irt.service.rfc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.commons.xi.XiMessage;
import com.garravan.integration.common.client.HttpMessageSender;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;
import com.garravan.irt.service.RapidRuntimePackageManagerService;
import com.garravan.irt.service.rfc.dto.DualStackRfcContext;
import com.garravan.irt.service.rfc.dto.GetMessagesFromDualStackByReferenceMessageIdRequest;
import com.garravan.irt.service.rfc.dto.GetMessagesFromDualStackRequest;
import com.garravan.irt.service.rfc.dto.GetMessagesFromDualStackResponse;
import com.garravan.irt.service.rfc.dto.GetXiMessageRequest;
import com.garravan.irt.service.rfc.dto.TestDualStackPollingRequest;
import com.garravan.irt.util.MessageSendingUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpStatusCodeException;

@Slf4j
@Service
@RequiredArgsConstructor
class DualStackRfcProxyClient implements DualStackRfcClient {

    /**
     * Path appended by getUrl to the agent's message processing base URL.
     */
    private static final String RFC_IFLOW_ENDPOINT = "/http/RfcExecutor";

    /**
     * Builds the request context that tryToFindErrorInformation needs to query message processing
     * logs.
     */
    private final RequestContextCreationService requestContextCreationService;
    /**
     * Used only on a first-attempt 4xx, to deploy the RFC proxy IFlow on the CPI agent before the
     * single retry.
     */
    private final RapidRuntimePackageManagerService rapidRuntimePackageManagerService;
    private final HttpMessageSender httpMessageSender;
    private final MessageProcessingLogClient messageProcessingLogClient;
    private final ObjectMapper jsonMapper;

    @Override
    public void testDualStackPing(DualStackRfcContext dualStackRfcContext) {
        // A null request entity makes executeRequest send headers only, with no body.
        executeRequest(dualStackRfcContext, null, "testDualStackPing");
    }

    @Override
    public void testDualStackPolling(DualStackRfcContext dualStackRfcContext) {
        // The timezone comes from the PI agent's additional data, while the call itself goes to
        // the CPI agent.
        TestDualStackPollingRequest request = new TestDualStackPollingRequest(
            dualStackRfcContext.getPiAgent().getDeserializedAdditionalData().getTimezone()
        );
        executeRequest(dualStackRfcContext, request, "testDualStackPolling");
    }

    @Override
    public GetMessagesFromDualStackResponse requestMessagesFromDualStack(
        DualStackRfcContext dualStackRfcContext,
        MessageHeaderID receiverDeterminationHeader,
        String fromDate,
        String toDate,
        int maxMessageCountInResult
    ) {
        GetMessagesFromDualStackRequest getMessagesFromDualStackRequest = new GetMessagesFromDualStackRequest(
            receiverDeterminationHeader, fromDate, toDate, maxMessageCountInResult
        );
        ResponseEntity<String> responseEntity = executeRequest(dualStackRfcContext, getMessagesFromDualStackRequest, "requestMessagesFromDualStack");
        try {
            // A parse failure is wrapped in an ApplicationException that carries the raw body, so
            // the unexpected reply can be seen.
            return jsonMapper.readValue(responseEntity.getBody(), GetMessagesFromDualStackResponse.class);
        }
        catch (JsonProcessingException e) {
            throw new ApplicationException(String.format("Can't parse JSON: %s", responseEntity.getBody()), e);
        }
    }

    @Override
    public GetMessagesFromDualStackResponse requestMessagesFromDualStackByReferenceMessageId(
        DualStackRfcContext dualStackRfcContext,
        String referenceMessageId
    ) {
        GetMessagesFromDualStackByReferenceMessageIdRequest request = new GetMessagesFromDualStackByReferenceMessageIdRequest(referenceMessageId);
        ResponseEntity<String> responseEntity = executeRequest(dualStackRfcContext, request, "requestMessagesFromDualStackByReferenceMessageId");
        try {
            return jsonMapper.readValue(responseEntity.getBody(), GetMessagesFromDualStackResponse.class);
        }
        catch (JsonProcessingException e) {
            throw new ApplicationException(String.format("Can't parse JSON: %s", responseEntity.getBody()), e);
        }
    }

    @Override
    public XiMessage getXiMessage(DualStackRfcContext dualStackRfcContext, String msgGuid, String pid, int version) {
        GetXiMessageRequest request = new GetXiMessageRequest(msgGuid, pid, version);
        ResponseEntity<String> responseEntity = executeRequest(dualStackRfcContext, request, "getXiMessage");
        // The reply body is not parsed as JSON; its UTF-8 bytes are handed straight to XiMessage.
        return new XiMessage(responseEntity.getBody().getBytes(StandardCharsets.UTF_8));
    }

    private String getUrl(Agent agent) {
        // The host is the message processing host from the agent's additional data, not a
        // top-level agent field; protocol and port come from the agent itself.
        String iflmapUrl = Agent.buildUrl(agent.getProtocol(), agent.getDeserializedAdditionalData().getMessageProcessingHost(), agent.getPort());
        return String.format("%s%s", iflmapUrl, RFC_IFLOW_ENDPOINT);
    }

    private ResponseEntity<String> executeRequest(DualStackRfcContext dualStackRfcContext, Object requestEntity, String operationName) {
        // Outside callers always start with firstAttempt true, so at most one redeploy-and-retry
        // happens per call.
        return executeRequest(dualStackRfcContext, requestEntity, operationName, true);
    }

    private ResponseEntity<String> executeRequest(DualStackRfcContext dualStackRfcContext, Object requestEntity, String operationName, boolean firstAttempt) {
        Agent cpiAgent = dualStackRfcContext.getCpiAgent();
        String url = getUrl(dualStackRfcContext.getCpiAgent());
        // A new id is made on every attempt, including the retry, so each log lookup matches only
        // the request just sent.
        String correlationId = UUID.randomUUID().toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("destinationName", dualStackRfcContext.getDestinationName());
        headers.set("operationName", operationName);
        // The same id is later passed to tryToFindErrorInformation to find this request's
        // processing log.
        headers.set("SAP_MplCorrelationId", correlationId);
        HttpEntity<byte[]> request;
        // A request entity is serialized to JSON bytes; without one, the entity has headers only.
        if (requestEntity != null) {
            try {
                request = new HttpEntity<>(jsonMapper.writeValueAsBytes(requestEntity), headers);
            } catch (JsonProcessingException ex) {
                throw new ApplicationException(String.format("Can't serialize JSON for %s", requestEntity), ex);
            }
        } else {
            request = new HttpEntity<>(headers);
        }
        try {
            // Exceptions other than HttpStatusCodeException (for example I/O failures) propagate
            // unchanged.
            return httpMessageSender.sendMessage(
                IntegrationDirectoryUtils.extractConnectionPropertiesFromAgentUsingPlatformType(cpiAgent),
                url,
                HttpMethod.POST,
                request,
                MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(cpiAgent, null, false)
            );
        } catch (HttpStatusCodeException ex) {
            // For example, a 404 on the first attempt triggers deployRfcProxyIFlow and one
            // recursive retry with firstAttempt false; a second 4xx is rethrown as the original
            // HttpStatusCodeException.
            if (ex.getStatusCode().is4xxClientError()) {
                if (firstAttempt) {
                    //probably rfc proxy IFlow was undeployed
                    rapidRuntimePackageManagerService.deployRfcProxyIFlow(cpiAgent);
                    return executeRequest(dualStackRfcContext, requestEntity, operationName, false);
                } else {
                    throw ex;
                }
            }
            //try to find error text in CPI error information
            String errorInformation = tryToFindErrorInformation(dualStackRfcContext, correlationId);
            if (errorInformation != null) {
                throw new ApplicationException(errorInformation);
            } else {
                // Used when no logged error text can be found; the message is built from the HTTP
                // exception.
                throw new ApplicationException(ExceptionUtils.getMessage(ex));
            }
        }
    }

    /**
     * Waits two seconds, then fetches the processing logs for the correlation id and returns the
     * error information of the first one. Returns null when no log is found or when any step
     * throws, so the caller falls back to the HTTP error message.
     */
    private String tryToFindErrorInformation(DualStackRfcContext dualStackRfcContext, String correlationId) {
        try {
            try {
                // The pause gives the CPI side time to record the log before it is queried. An
                // interrupt is only logged, and the lookup goes ahead.
                Thread.sleep(2000);
            } catch (InterruptedException interruptedException) {
                log.error("InterruptedException: ", interruptedException);
            }
            RequestContext requestContext = requestContextCreationService.createRequestContext(dualStackRfcContext.getCpiAgent());
            List<MessageProcessingLog> messageProcessingLogs = messageProcessingLogClient.getMessageProcessingLogsByCorrelationId(requestContext, correlationId);
            if (CollectionUtils.isNotEmpty(messageProcessingLogs)) {
                // Only the first matching log is used, even if there are several.
                String messageProcessingLogId = messageProcessingLogs.get(0).getMessageGuid();
                return messageProcessingLogClient.getErrorInformationValue(requestContext, messageProcessingLogId);
            } else {
                return null;
            }
        } catch (Exception ex) {
            // Lookup failures are logged as warnings and swallowed, so they never replace the
            // original HTTP error.
            log.warn("Can't find error information for message with correlationId {}: ", correlationId, ex);
            return null;
        }
    }

}
