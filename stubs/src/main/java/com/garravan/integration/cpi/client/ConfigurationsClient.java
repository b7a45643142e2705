// Stand-in for the SAP client library (com.garravan.integration, not served): the tenant configuration API, read from the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.configuration.CpiConfigurations;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The build numbers of the tenant are in configurations/tenant.json of its stand-in.
 */
@Component
public class ConfigurationsClient extends BaseClient {

    public static final String CONFIGURATIONS = "configurations";
    public static final String TENANT = "tenant";

    public ConfigurationsClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public CpiConfigurations getConfigurations(RequestContext requestContext) {
        return store().read(host(requestContext), CONFIGURATIONS, TENANT, CpiConfigurations.class)
            .orElseThrow(() -> notFound("Configurations of the tenant"));
    }
}
