// Stand-in for the SAP client library (com.garravan.integration, not served): the factory of HTTP clients with its connection settings.
package com.garravan.integration.common.factory;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class HttpClientsFactory {

    private final boolean useProxyForConnections;
    private final int connectionRequestTimeout;
    private final int connectTimeout;
    private final int socketTimeout;
    private final String locationId;
    private final String sapAirKey;

    public static HttpClientsFactory getForOnPremiseIntegration(boolean useProxyForConnections, int connectionRequestTimeout, int connectTimeout,
                                                                int socketTimeout, String locationId, String sapAirKey) {
        return new HttpClientsFactory(useProxyForConnections, connectionRequestTimeout, connectTimeout, socketTimeout, locationId, sapAirKey);
    }

    public static HttpClientsFactory getForCloudIntegration(boolean useProxyForConnections, int connectionRequestTimeout, int connectTimeout,
                                                            int socketTimeout, String sapAirKey) {
        return new HttpClientsFactory(useProxyForConnections, connectionRequestTimeout, connectTimeout, socketTimeout, null, sapAirKey);
    }
}
