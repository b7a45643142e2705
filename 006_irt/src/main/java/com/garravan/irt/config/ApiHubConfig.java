/*
 * Exposes the API hub client as a Spring singleton, built on the HTTP client factory bean that the
 * qualifier selects by name.
 */
package com.garravan.irt.config;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.sapapihub.client.SapApiHubClient;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class ApiHubConfig {

    @Bean
    public SapApiHubClient sapApiHubClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new SapApiHubClient(httpClientsFactory);
    }
}
