/*
 * Shared helpers for the CPI message adapters. They send a request to an HTTP channel and resolve
 * the message processing log ID of the resulting run, send with or without OAuth, pick an HTTP
 * method from a run-step property, format a response for error text, and wrap XML payloads in a
 * SOAP envelope. sendRequestToHttpChannel sends through the context chosen by
 * RequestContextSelector, but looks logs up through the agent context. It turns any failure into
 * CpiMessageProcessingException carrying whatever log ID could be found. The only state is the log
 * client injected through the constructor.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.CpiMessageProcessingException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.devops.pitocpimigration.utils.XmlJdom2Utils;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.RequestContextSelector;
import com.garravan.irt.util.MessageSendingUtils;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CommonMessageAdapter {

    /**
     * Used only by getMessageProcessingLogId when the response carries no log ID header.
     */
    private final MessageProcessingLogClient messageProcessingLogClient;

    public CommonMessageAdapter(MessageProcessingLogClient messageProcessingLogClient) {
        this.messageProcessingLogClient = messageProcessingLogClient;
    }

    /**
     * Returns the log ID of the run the request triggered. On a send exception or a non-2xx status
     * it throws CpiMessageProcessingException with that ID attached, which may be null if no log
     * was found.
     */
    public String sendRequestToHttpChannel(
        Agent testSystemAgent,
        RequestContextSelector requestContextSelector,
        HttpEntity<byte[]> request,
        String url,
        HttpMethod httpMethod,
        boolean csrfProtected,
        MessageSenderFactory messageSenderFactory
    ) {
        // The runtime location comes from the iFlow invocation context, so an on-premise edge
        // context wins over the agent context when one is set.
        MessageSendingAdditionalProperties additionalProperties = MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(
            testSystemAgent,
            requestContextSelector.getRequestContextForIFlowInvocation().getRuntimeLocationId(),
            csrfProtected
        );
        // Declared outside the try so the catch block can pass it on; when sendMessage throws, it
        // is still null there.
        ResponseEntity<String> responseEntity = null;
        try {
            responseEntity = messageSenderFactory.createMessageSender().sendMessage(
                requestContextSelector.getRequestContextForIFlowInvocation().getConnectionProperties(),
                url,
                httpMethod,
                request,
                additionalProperties
            );
        } catch (Exception ex) {
            String errorMessage = String.format("Can't send request to HTTP channel: %s", ExceptionUtils.getMessage(ex));
            log.error(errorMessage, ex);

            // Waits two seconds before querying logs by correlation ID. An interrupt is only
            // logged, and the lookup still runs.
            try {
                Thread.sleep(2_000);
            } catch (InterruptedException interruptedException) {
                log.error("InterruptedException: ", interruptedException);
            }

            // Because the response is null here, the ID can only come from the correlation-ID
            // query. That query uses the request's SAP_MplCorrelationId header and the agent
            // context, not the edge context.
            String messageProcessingLogId = getMessageProcessingLogId(
                responseEntity,
                requestContextSelector.getRequestContextForAgent(),
                request.getHeaders().getFirst("SAP_MplCorrelationId")
            );
            throw new CpiMessageProcessingException(errorMessage, messageProcessingLogId);
        }

        // Resolved before the status check so both the error path and the success path carry the
        // same ID.
        String messageProcessingLogId = getMessageProcessingLogId(
            responseEntity,
            requestContextSelector.getRequestContextForAgent(),
            request.getHeaders().getFirst("SAP_MplCorrelationId")
        );

        if (!responseEntity.getStatusCode().is2xxSuccessful()) {
            // The message holds the method, URL, status, headers and body, built by
            // buildStringFromResponseEntity.
            String errorMessage = String.format("Can't send request to HTTP channel:%n%s", buildStringFromResponseEntity(url, httpMethod, responseEntity));
            throw new CpiMessageProcessingException(errorMessage, messageProcessingLogId);
        }

        return messageProcessingLogId;
    }

    /**
     * Defaults to POST when the property is null or its value is empty. Otherwise the value is
     * upper-cased first, so "put" becomes PUT.
     */
    public HttpMethod defineHttpMethod(RunStepProperty httpMethodProperty) {
        HttpMethod method = HttpMethod.POST;
        if (httpMethodProperty != null && StringUtils.isNotEmpty(httpMethodProperty.getValue())) {
            method = HttpMethod.valueOf(httpMethodProperty.getValue().toUpperCase());
        }
        return method;
    }

    /**
     * With OAuth, it sends with the context's connection properties plus OAuth properties built
     * from the OAuth URL, the RestTemplate wrapper key and the CSRF flag. Without OAuth, it hands
     * the whole request context to the unauthenticated send. Both paths target the iflmap URL, and
     * any exception is rethrown as ApplicationException with the cause kept.
     */
    public ResponseEntity<String> sendMessageWithOauthOption(MessageSendingContext messageSendingContext) {
        try {
            if (messageSendingContext.isShouldUseOauth()) {
                MessageSendingAdditionalProperties additionalProperties = MessageSendingAdditionalProperties.oauth(
                    messageSendingContext.getOauthUrl(),
                    messageSendingContext.getRestTemplateWrapperKey(),
                    messageSendingContext.isCsrfProtected()
                );
                return messageSendingContext.getMessageSenderFactory().createMessageSender().sendMessage(
                    messageSendingContext.getRequestContext().getConnectionProperties(),
                    messageSendingContext.getIflmapUrl(),
                    messageSendingContext.getHttpMethod(),
                    messageSendingContext.getRequest(),
                    additionalProperties
                );
            } else {
                return messageSendingContext.getMessageSenderFactory().createMessageSender().sendMessageWithoutAuthentication(
                    messageSendingContext.getRequestContext(),
                    messageSendingContext.getIflmapUrl(),
                    messageSendingContext.getHttpMethod(),
                    messageSendingContext.getRequest()
                );
            }
        } catch (Exception ex) {
            throw new ApplicationException("Error occurred while sending message: " + ex.getMessage(), ex);
        }
    }

    /**
     * Prefers the SAP_MessageProcessingLogID response header. When the response is null or lacks
     * that header, it queries logs by correlation ID and takes the first entry's GUID. It returns
     * null when neither source gives a value.
     */
    public String getMessageProcessingLogId(ResponseEntity<String> responseEntity, RequestContext requestContext, String correlationId) {
        String messageProcessingLogId = null;
        if (responseEntity != null) {
            messageProcessingLogId = responseEntity.getHeaders().getFirst("SAP_MessageProcessingLogID");
        }
        if (messageProcessingLogId == null) {
            List<MessageProcessingLog> messageProcessingLogs = messageProcessingLogClient.getMessageProcessingLogsByCorrelationId(
                requestContext,
                correlationId
            );
            if (CollectionUtils.isNotEmpty(messageProcessingLogs)) {
                // With several logs for one correlation ID, the order returned by the client
                // decides which GUID is used.
                messageProcessingLogId = messageProcessingLogs.get(0).getMessageGuid();
            }
        }
        return messageProcessingLogId;
    }

    /**
     * Produces a method and URL line, a status line, one line per header with multiple values
     * joined by ", " (for example "Accept: a, b"), a blank line, and then the body. A null body is
     * appended as the text "null".
     */
    public String buildStringFromResponseEntity(String url, HttpMethod httpMethod, ResponseEntity<String> responseEntity) {
        StringBuilder result = new StringBuilder();
        // The status is written twice: first as the status object's text, then as its integer
        // value.
        result.append(httpMethod).append(" ").append(url).append(System.lineSeparator())
            .append("Status: ").append(responseEntity.getStatusCode()).append(" ").append(responseEntity.getStatusCodeValue()).append(System.lineSeparator())
            .append("Response headers:").append(System.lineSeparator())
            .append(System.lineSeparator());

        responseEntity.getHeaders().keySet().forEach(headerName -> {
            result.append(headerName).append(": ").append(
                StringUtils.join(responseEntity.getHeaders().get(headerName), ", ")
            ).append(System.lineSeparator());
        });

        result.append(System.lineSeparator())
            .append("Response body:").append(System.lineSeparator())
            .append(System.lineSeparator())
            .append(responseEntity.getBody());

        return result.toString();
    }

    /**
     * Returns the payload unchanged when it already is an envelope. Otherwise it decodes the
     * payload with the given encoding, embeds it in a SOAP 1.1 envelope with an empty header, and
     * re-encodes it. Parse or I/O failures are logged and the original bytes returned, so non-XML
     * payloads pass through unwrapped.
     */
    public byte[] wrapToSoapEnvelopIfNecessary(byte[] messagePayload, String encoding) {
        try {
            Document document = XmlJdom2Utils.getDocument(messagePayload);
            // The XPath matches only a root element whose local name is Envelope, in any
            // namespace; an Envelope nested deeper does not count.
            Element envelopElement = XmlJdom2Utils.getSingleElementByXPath(document, "/*[local-name()='Envelope']").orElse(null);
            if (envelopElement != null) {
                return messagePayload;
            } else {
                // An unsupported encoding name raises UnsupportedEncodingException, an
                // IOException, which the catch below handles by returning the original bytes.
                String stringifiedMessagePayload = new String(messagePayload, encoding);
                // strip the XML declaration before embedding the payload into the envelope body
                stringifiedMessagePayload = stringifiedMessagePayload.replaceAll("^<\\?xml[^>]*\\?>\\s*", "");
                // The regex above is anchored at the start of the text, so only a leading
                // declaration is removed before the payload is placed on its own line inside Body.
                String soapEnvelopPayload = String.format(
                    "<SOAP:Envelope xmlns:SOAP='http://schemas.xmlsoap.org/soap/envelope/'>\n" +
                        "    <SOAP:Header/>\n" +
                        "    <SOAP:Body>\n" +
                        "%s\n" +
                        "    </SOAP:Body>\n" +
                        "</SOAP:Envelope>",
                    stringifiedMessagePayload
                );
                return soapEnvelopPayload.getBytes(encoding);
            }
        } catch (IOException | JDOMException ex) {
            log.error("Can't wrap (or check) a message to soap envelope", ex);
        }
        return messagePayload;
    }

}
