/*
 * Registers the two API management clients as Spring singletons. Both are built from the same
 * factory bean, chosen by name, so both draw their HTTP clients from one factory instance.
 */
package com.garravan.irt.config;

import com.garravan.integration.apimgmt.client.ApiProxyObjectClient;
import com.garravan.integration.apimgmt.client.KeyMapEntriesClient;
import com.garravan.integration.common.factory.HttpClientsFactory;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class ApiMgmtConfig {

    @Bean
    public ApiProxyObjectClient apiProxyObjectClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new ApiProxyObjectClient(httpClientsFactory);
    }

    /**
     * The factory parameter is resolved separately for each bean method, but it names the same
     * bean each time, so this client and the proxy client share it.
     */
    @Bean
    public KeyMapEntriesClient keyMapEntriesClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new KeyMapEntriesClient(httpClientsFactory);
    }
}
