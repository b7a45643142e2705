/*
 * Sends a test message to a CPI SOAP sender channel and returns the message processing log id.
 * sendMessage passes the payload and the inbound payload's encoding to the inherited
 * wrapToSoapEnvelopIfNecessary. It keeps the context's headers as they are and targets the IFlow
 * map URL plus "/cxf" plus the sender's path. sendRequestToSoapChannel posts the request. It
 * converts both thrown errors and non-2xx responses into a CpiMessageProcessingException carrying
 * the log id, so callers can still locate the processing log of a failed run.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi;

import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.irt.common.exception.CpiMessageProcessingException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.RequestContextSelector;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.CommonMessageAdapter;
import com.garravan.irt.util.MessageSendingUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SoapCpiMessageAdapter extends CommonMessageAdapter implements CpiMessageAdapter {

    public SoapCpiMessageAdapter(MessageProcessingLogClient messageProcessingLogClient) {
        super(messageProcessingLogClient);
    }

    @Override
    public String sendMessage(MessageSendingContext messageSendingContext) {
        log.debug("#sendMessage: messageSendingContext={}", messageSendingContext);

        // getEncoding is read on the inbound payload entry, so the context must carry a non-null
        // inbound payload even though the bytes sent come from getMessagePayload.
        BlobStoreEntry inboundMessagePayload = messageSendingContext.getInboundMessagePayload();

        byte[] messagePayload = wrapToSoapEnvelopIfNecessary(
            messageSendingContext.getMessagePayload(),
            inboundMessagePayload.getEncoding()
        );

        HttpEntity<byte[]> request = new HttpEntity<>(messagePayload, messageSendingContext.getHttpHeaders());
        String url = String.format(
            "%s/cxf%s",
            messageSendingContext.getIflmapUrl(),
            messageSendingContext.getSenderMetadata().getUrl()
        );
        return sendRequestToSoapChannel(
            messageSendingContext.getTestSystemAgent(),
            messageSendingContext.getRequestContextSelector(),
            request,
            url,
            messageSendingContext.isCsrfProtected(),
            messageSendingContext.getMessageSenderFactory()
        );
    }

    private String sendRequestToSoapChannel(Agent testSystemAgent,
                                            RequestContextSelector requestContextSelector,
                                            HttpEntity<byte[]> request,
                                            String url,
                                            boolean csrfProtected,
                                            MessageSenderFactory messageSenderFactory) {
        // Additional properties are derived from the agent, the runtime location of the
        // IFlow-invocation context and the CSRF flag. Connection properties for the send also come
        // from that context, whereas the log lookup uses the agent context.
        MessageSendingAdditionalProperties additionalProperties = MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(
            testSystemAgent,
            requestContextSelector.getRequestContextForIFlowInvocation().getRuntimeLocationId(),
            csrfProtected
        );

        String messageProcessingLogId = null;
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
            // responseEntity is still null here, so the log lookup has only the correlation id
            // header and the agent context. It runs after a two-second pause, and an interrupted
            // pause is only logged before continuing.
            String errorMessage = String.format("Can't send request to SOAP channel: %s", ExceptionUtils.getMessage(ex));
            log.error(errorMessage, ex);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException interruptedException) {
                log.error("InterruptedException: ", interruptedException);
            }

            messageProcessingLogId = getMessageProcessingLogId(
                responseEntity,
                requestContextSelector.getRequestContextForAgent(),
                request.getHeaders().getFirst("SAP_MplCorrelationId")
            );
            throw new CpiMessageProcessingException(errorMessage, messageProcessingLogId);
        }
        // Fetched before the status check so that the id is present on both the success return and
        // the non-2xx exception.
        messageProcessingLogId = getMessageProcessingLogId(
            responseEntity,
            requestContextSelector.getRequestContextForAgent(),
            request.getHeaders().getFirst("SAP_MplCorrelationId")
        );
        // Only 200-299 counts as success. The error text comes from the inherited
        // buildStringFromResponseEntity, given the URL, POST and the response.
        if (!responseEntity.getStatusCode().is2xxSuccessful()) {
            String errorMessage = String.format(
                "Can't send request to SOAP channel:%n%s",
                buildStringFromResponseEntity(url, HttpMethod.POST, responseEntity)
            );
            throw new CpiMessageProcessingException(errorMessage, messageProcessingLogId);
        }

        return messageProcessingLogId;
    }

}
