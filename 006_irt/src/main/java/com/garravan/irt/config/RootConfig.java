/*
 * Defines Spring beans shared across the application and turns on asynchronous method execution.
 * One bean resolves a web application ID from an organization's product license, and it exists
 * only under the production profile. Two others build HTTP client factories, one for on-premise
 * and one for cloud integration. Both read the same proxy, timeout and key properties, and the
 * on-premise one also takes a location ID.
 */
package com.garravan.irt.config;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.service.LicensePersistenceService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
@Slf4j
public class RootConfig {

    /**
     * Registered only when the production profile is active; under any other profile this method
     * contributes no bean of this name.
     */
    @Bean(name = "webApplicationIdSupplier")
    @Profile("production")
    public WebApplicationIdSupplier productionWebAppIdSupplier(LicensePersistenceService licensePersistenceService) {
        // Looks up the license on every call and passes the batch flag through unchanged,
        // returning only that license's web application ID.
        return (organizationId, batchMode) -> licensePersistenceService.getProductLicense(organizationId, batchMode).getWebApplicationId();
    }

    /**
     * When a property is missing, each timeout defaults to 300000, proxy use defaults to true, and
     * the location ID and key default to empty strings.
     */
    @Bean(name = "httpClientsFactoryForOnPremiseIntegration")
    public HttpClientsFactory httpClientsFactoryForOnPremiseIntegration(
        @Value("${irt.use-proxy-for-connections:true}") boolean useProxyForConnections,
        @Value("${irt.config.http-client.connection-request-timeout:300000}") int connectionRequestTimeout,
        @Value("${irt.config.http-client.connect-timeout:300000}") int connectTimeout,
        @Value("${irt.config.http-client.socket-timeout:300000}") int socketTimeout,
        @Value("${irt.cloud-connector.locationId:}") String locationId,
        @Value("${irt.config.sap-air-key:}") String sapAirKey
    ) {
        // Logs only whether the key is present, never its value; an unset property yields the
        // empty default, so this logs false.
        log.info("irt.config.sap-air-key is set: {}", sapAirKey != null && !sapAirKey.isEmpty());
        return HttpClientsFactory.getForOnPremiseIntegration(
            useProxyForConnections,
            connectionRequestTimeout,
            connectTimeout,
            socketTimeout,
            locationId,
            sapAirKey
        );
    }

    /**
     * Takes the same settings as the on-premise factory, minus the location ID.
     */
    @Bean(name = "httpClientsFactoryForCloudIntegration")
    public HttpClientsFactory httpClientsFactoryForCloudIntegration(
        @Value("${irt.use-proxy-for-connections:true}") boolean useProxyForConnections,
        @Value("${irt.config.http-client.connection-request-timeout:300000}") int connectionRequestTimeout,
        @Value("${irt.config.http-client.connect-timeout:300000}") int connectTimeout,
        @Value("${irt.config.http-client.socket-timeout:300000}") int socketTimeout,
        @Value("${irt.config.sap-air-key:}") String sapAirKey
    ) {
        log.info("irt.config.sap-air-key is set: {}", sapAirKey != null && !sapAirKey.isEmpty());
        return HttpClientsFactory.getForCloudIntegration(
            useProxyForConnections,
            connectionRequestTimeout,
            connectTimeout,
            socketTimeout,
            sapAirKey
        );
    }
}
