// Stand-in for the SAP client library (com.garravan.integration, not served): one SOAP call to a PI/PO web service.
package com.garravan.integration.directory.util;

import com.garravan.integration.common.entity.ConnectionProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The payload to send, the type the response is read as, the system to call and the service path
 * on it (e.g. "/TPMTemplate2Service/TPMTemplate2Bean").
 */
@Getter
@AllArgsConstructor
@ToString
public class WebServiceRequest<I, O> {

    private final I payload;
    private final Class<O> responseClass;
    private final ConnectionProperties connectionProperties;
    private final String service;

    /**
     * protocol://host:port followed by the service path; the port is left out when blank.
     */
    public String getUri() {
        StringBuilder uri = new StringBuilder()
            .append(connectionProperties.getProtocol())
            .append("://")
            .append(connectionProperties.getHost());
        if (connectionProperties.getPort() != null && !connectionProperties.getPort().isBlank()) {
            uri.append(':').append(connectionProperties.getPort());
        }
        return uri.append(service).toString();
    }
}
