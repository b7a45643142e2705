/*
 * Builds WebServiceTemplates whose every HTTP request carries a Basic Authorization header from
 * the connection properties. The request-based overload adds a fresh JAXB marshaller for the
 * response class's package to the plain template built by the ConnectionProperties overload; the
 * header is encoded once per template and reused by its message sender.
 */
package com.garravan.irt.pro.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Component;
import org.springframework.ws.client.core.WebServiceTemplate;
import org.springframework.ws.transport.http.HttpUrlConnectionMessageSender;

/**
 * Spring WS templates for the product's own web services on a PI/PO system (directory utils,
 * recording): JAXB over the package of the response class, HTTP basic authentication with the
 * connection's user and (plain) password.
 */
@Component
public class BasicAuthWebServiceTemplateFactory implements WebServiceTemplateFactory {

    @Override
    public WebServiceTemplate createWebServiceTemplate(WebServiceRequest<?, ?> request) {
        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        // The ObjectFactory of the package declares the request and response elements.
        marshaller.setPackagesToScan(request.getResponseClass().getPackageName());
        // The marshaller isn't a Spring bean here, so afterPropertiesSet must be called by hand to
        // build the JAXB context; any failure becomes an IllegalStateException naming the package.
        try {
            marshaller.afterPropertiesSet();
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot create JAXB context for " + request.getResponseClass().getPackageName(), ex);
        }

        WebServiceTemplate webServiceTemplate = createWebServiceTemplate(request.getConnectionProperties());
        webServiceTemplate.setMarshaller(marshaller);
        // One marshaller serves both directions, so the request payload must also be known to the
        // context built from the response class's package.
        webServiceTemplate.setUnmarshaller(marshaller);
        return webServiceTemplate;
    }

    /**
     * Template without marshaller, for callers that send and read XML sources themselves.
     */
    public WebServiceTemplate createWebServiceTemplate(ConnectionProperties connectionProperties) {
        WebServiceTemplate webServiceTemplate = new WebServiceTemplate();
        webServiceTemplate.setMessageSender(new BasicAuthMessageSender(buildAuthorizationHeader(connectionProperties)));
        return webServiceTemplate;
    }

    private static String buildAuthorizationHeader(ConnectionProperties connectionProperties) {
        String credentials = String.format("%s:%s",
            connectionProperties.getUsername(),
            connectionProperties.getPassword() != null ? connectionProperties.getPassword() : "");
        // A null password is sent as empty, so user u gives "u:".
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    private static class BasicAuthMessageSender extends HttpUrlConnectionMessageSender {

        private final String authorizationHeader;

        BasicAuthMessageSender(String authorizationHeader) {
            this.authorizationHeader = authorizationHeader;
        }

        @Override
        protected void prepareConnection(HttpURLConnection connection) throws IOException {
            // Runs for each connection; the header is added after the parent's setup, so every
            // request sends credentials up front instead of waiting for a 401 challenge.
            super.prepareConnection(connection);
            connection.setRequestProperty("Authorization", authorizationHeader);
        }
    }
}
