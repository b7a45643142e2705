// Stand-in for the SAP client library (com.garravan.integration, not served): makes the Spring WS template for a call.
package com.garravan.integration.directory.util;

import org.springframework.ws.client.core.WebServiceTemplate;

/**
 * Makes a template that can marshal the request's payload and unmarshal its response class, with
 * the authentication the request's connection properties call for.
 */
public interface WebServiceTemplateFactory {

    WebServiceTemplate createWebServiceTemplate(WebServiceRequest<?, ?> request);
}
