// Stand-in for the SAP client library (com.garravan.integration, not served): sends a web service request and reads the response.
package com.garravan.integration.directory.util;

import com.garravan.integration.directory.exception.DirectoryOperationException;

import jakarta.xml.bind.JAXBElement;

import org.springframework.ws.WebServiceException;

public interface WebServiceExtractor<I, O> {

    /**
     * Sends the payload to the request's URI with a template from the factory and returns the
     * response (unwrapped when it comes as a JAXBElement). Transport and SOAP faults and a response
     * of another type end in DirectoryOperationException.
     */
    default O requestRemoteService(
        WebServiceTemplateFactory webServiceTemplateFactory,
        WebServiceRequest<I, O> request
    ) throws DirectoryOperationException {
        Object response;
        try {
            response = webServiceTemplateFactory.createWebServiceTemplate(request)
                .marshalSendAndReceive(request.getUri(), request.getPayload());
        } catch (WebServiceException ex) {
            throw new DirectoryOperationException(
                String.format("Call of %s failed: %s", request.getUri(), ex.getMessage()),
                ex
            );
        }
        if (response instanceof JAXBElement) {
            response = ((JAXBElement<?>) response).getValue();
        }
        if (!request.getResponseClass().isInstance(response)) {
            throw new DirectoryOperationException(String.format(
                "Unexpected response of %s: expected %s, got %s",
                request.getUri(),
                request.getResponseClass().getName(),
                response != null ? response.getClass().getName() : "nothing"
            ));
        }
        return request.getResponseClass().cast(response);
    }
}
