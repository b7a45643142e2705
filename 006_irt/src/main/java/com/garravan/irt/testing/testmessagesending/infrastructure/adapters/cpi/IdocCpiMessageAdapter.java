/*
 * Sends a test message to a CPI IDoc sender channel and returns the message processing log id.
 * sendMessage passes the payload and the inbound payload's encoding to the inherited
 * wrapToSoapEnvelopIfNecessary. It makes sure a transfer id header is present and posts to the
 * IFlow map URL plus "/cxf" plus the sender's path. sendRequestToIDocChannel performs the POST. It
 * turns both transport failures and non-2xx replies into a CpiMessageProcessingException that
 * carries the log id.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi;

import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.irt.common.exception.CpiMessageProcessingException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.RequestContextSelector;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.CommonMessageAdapter;
import com.garravan.irt.util.MessageSendingUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class IdocCpiMessageAdapter extends CommonMessageAdapter implements CpiMessageAdapter {

    private static final String SAP_IDOC_TRANSFER_ID = "SapIDocTransferId";

    public IdocCpiMessageAdapter(MessageProcessingLogClient messageProcessingLogClient) {
        super(messageProcessingLogClient);
    }

    @Override
    public String sendMessage(MessageSendingContext messageSendingContext) {
        log.debug("#sendMessage: messageSendingContext={}", messageSendingContext);

        byte[] messagePayload = wrapToSoapEnvelopIfNecessary(
            messageSendingContext.getMessagePayload(),
            messageSendingContext.getInboundMessagePayload().getEncoding()
        );

        HttpHeaders httpHeaders = messageSendingContext.getHttpHeaders();
        // A transfer id supplied by the caller is kept. Only when the header is absent is the
        // current epoch time in milliseconds used as its value.
        if (!httpHeaders.containsKey(SAP_IDOC_TRANSFER_ID)) {
            httpHeaders.add(SAP_IDOC_TRANSFER_ID, String.valueOf(System.currentTimeMillis()));
        }

        HttpEntity<byte[]> request = new HttpEntity<>(messagePayload, httpHeaders);
        String url = String.format(
            "%s/cxf%s",
            messageSendingContext.getIflmapUrl(),
            messageSendingContext.getSenderMetadata().getUrl()
        );
        return sendRequestToIDocChannel(
            messageSendingContext.getTestSystemAgent(),
            messageSendingContext.getRequestContextSelector(),
            request,
            url,
            messageSendingContext.isCsrfProtected(),
            messageSendingContext.getMessageSenderFactory()
        );
    }

    /**
     * Connection properties and the runtime location come from the IFlow-invocation request
     * context. The log lookup instead uses the agent request context together with the request's
     * correlation id header. The method is always POST.
     */
    private String sendRequestToIDocChannel(Agent testSystemAgent,
                                            RequestContextSelector requestContextSelector,
                                            HttpEntity<byte[]> request,
                                            String url,
                                            boolean csrfProtected,
                                            MessageSenderFactory messageSenderFactory) {
        MessageSendingAdditionalProperties additionalProperties = MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(
            testSystemAgent,
            requestContextSelector.getRequestContextForIFlowInvocation().getRuntimeLocationId(),
            csrfProtected
        );

        ResponseEntity<String> responseEntity = null;
        try {
            responseEntity = messageSenderFactory.createMessageSender().sendMessage(
                requestContextSelector.getRequestContextForIFlowInvocation().getConnectionProperties(),
                url,
                HttpMethod.POST,
                request,
                additionalProperties
            );
        } catch (Exception ex) {
            // In this branch responseEntity is still null, so the log id lookup has only the
            // correlation id header and the agent context to work with. The two-second pause runs
            // before that lookup, and an interrupted pause is only logged.
            String errorMessage = String.format("Can't send request to IDoc channel: %s", ExceptionUtils.getMessage(ex));
            log.error(errorMessage, ex);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException interruptedException) {
                log.error("InterruptedException: ", interruptedException);
            }

            String messageProcessingLogId = getMessageProcessingLogId(
                responseEntity,
                requestContextSelector.getRequestContextForAgent(),
                request.getHeaders().getFirst("SAP_MplCorrelationId")
            );
            throw new CpiMessageProcessingException(errorMessage, messageProcessingLogId);
        }
        // The log id is fetched before the status check so that a non-2xx reply still throws with
        // the id attached.
        String messageProcessingLogId = getMessageProcessingLogId(
            responseEntity,
            requestContextSelector.getRequestContextForAgent(),
            request.getHeaders().getFirst("SAP_MplCorrelationId")
        );
        // Any status outside 200-299, including 3xx, counts as failure. The error text is built by
        // the inherited buildStringFromResponseEntity from the URL, POST and the response.
        if (!responseEntity.getStatusCode().is2xxSuccessful()) {
            String errorMessage = String.format(
                "Can't send request to IDoc channel:%n%s",
                buildStringFromResponseEntity(url, HttpMethod.POST, responseEntity)
            );
            throw new CpiMessageProcessingException(errorMessage, messageProcessingLogId);
        }

        return messageProcessingLogId;

    }

}
