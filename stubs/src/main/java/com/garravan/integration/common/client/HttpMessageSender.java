// Stand-in for the SAP client library (com.garravan.integration, not served): sends messages to the file stand-in of an integration runtime.
package com.garravan.integration.common.client;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.common.standin.StandInStore;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

/**
 * The runtime of the URL's host receives the message: it is kept as
 * {@code <host>/received-messages/<id>.json} (method, URL, headers, authentication) with the body
 * in {@code <host>/received-messages/<id>}. The answer is {@code <host>/http-responses/<URL path>.json}
 * (status, headers, body) when that file exists, else 200 with the id as
 * SAP_MessageProcessingLogID. A 4xx or 5xx answer is thrown as HttpStatusCodeException, as a
 * RestTemplate does.
 */
@Slf4j
@Component
public class HttpMessageSender {

    public static final String RECEIVED_MESSAGES = "received-messages";
    public static final String HTTP_RESPONSES = "http-responses";
    public static final String MESSAGE_PROCESSING_LOG_ID_HEADER = "SAP_MessageProcessingLogID";

    @Getter
    private final HttpClientsFactory httpClientsFactory;

    public HttpMessageSender(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        this.httpClientsFactory = httpClientsFactory;
    }

    public ResponseEntity<String> sendMessage(ConnectionProperties connectionProperties, String url, HttpMethod httpMethod,
                                              HttpEntity<byte[]> request, MessageSendingAdditionalProperties additionalProperties) {
        String authentication = additionalProperties != null ? String.valueOf(additionalProperties.getAuthenticationType()) : "BASIC";
        return send(url, httpMethod, request, authentication, connectionProperties != null ? connectionProperties.getUsername() : null,
            additionalProperties != null && additionalProperties.isCsrfProtected());
    }

    public ResponseEntity<String> sendMessageWithoutAuthentication(RequestContext requestContext, String url, HttpMethod httpMethod,
                                                                   HttpEntity<byte[]> request) {
        return send(url, httpMethod, request, "NONE", null, false);
    }

    private ResponseEntity<String> send(String url, HttpMethod httpMethod, HttpEntity<byte[]> request, String authentication,
                                        String user, boolean csrfProtected) {
        URI uri = URI.create(url);
        if (uri.getHost() == null) {
            throw new IllegalArgumentException(String.format("URL %s names no host", url));
        }
        String host = uri.getHost();
        String messageId = UUID.randomUUID().toString().replace("-", "");
        StandInStore store = StandInStore.get();

        ReceivedMessage receivedMessage = new ReceivedMessage();
        receivedMessage.setId(messageId);
        receivedMessage.setMethod(httpMethod.name());
        receivedMessage.setUrl(url);
        receivedMessage.setPath(uri.getRawPath());
        receivedMessage.setQuery(uri.getRawQuery());
        receivedMessage.setAuthentication(authentication);
        receivedMessage.setUser(user);
        receivedMessage.setCsrfProtected(csrfProtected);
        receivedMessage.setReceivedAt(new Date());
        if (request != null) {
            receivedMessage.setHeaders(new LinkedHashMap<>(request.getHeaders()));
        }
        store.write(host, RECEIVED_MESSAGES, messageId, receivedMessage);
        store.writeBytes(host, RECEIVED_MESSAGES, messageId, request != null ? request.getBody() : null);
        log.debug("Stand-in runtime {} received {} {} as {}", host, httpMethod, url, messageId);

        PreparedResponse preparedResponse = store.read(host, HTTP_RESPONSES, uri.getRawPath(), PreparedResponse.class)
            .orElseGet(PreparedResponse::new);
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.set(MESSAGE_PROCESSING_LOG_ID_HEADER, messageId);
        preparedResponse.getHeaders().forEach(responseHeaders::set);
        HttpStatusCode status = HttpStatusCode.valueOf(preparedResponse.getStatus());
        String body = preparedResponse.getBody() != null ? preparedResponse.getBody() : "";
        if (status.is4xxClientError()) {
            throw HttpClientErrorException.create(status, status.toString(), responseHeaders, body.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        }
        if (status.is5xxServerError()) {
            throw HttpServerErrorException.create(status, status.toString(), responseHeaders, body.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        }
        return new ResponseEntity<>(body, responseHeaders, status);
    }

    /**
     * What the stand-in runtime keeps of a received message.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class ReceivedMessage {

        private String id;
        private String method;
        private String url;
        private String path;
        private String query;
        private Map<String, List<String>> headers = new LinkedHashMap<>();
        private String authentication;
        private String user;
        private boolean csrfProtected;
        private Date receivedAt;
    }

    /**
     * The answer a test prepares for a path.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    public static class PreparedResponse {

        private int status = 200;
        private Map<String, String> headers = new LinkedHashMap<>();
        private String body;
    }
}
