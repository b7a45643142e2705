/*
 * Registers a webApplicationIdSupplier bean for every profile except production; the application
 * fails to start if irt.web-application-id is not set.
 */
package com.garravan.irt.config;

import com.garravan.irt.common.model.util.WebApplicationIdSupplier;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Outside the production profile there is no product licence to read the web application id
 * from: it comes from the setting irt.web-application-id.
 */
@Configuration
@Profile("!production")
public class DevelopmentConfig {

    @Bean(name = "webApplicationIdSupplier")
    public WebApplicationIdSupplier developmentWebAppIdSupplier(@Value("${irt.web-application-id}") String webApplicationId) {
        // Organization and batch mode are ignored, so every organization gets the same id.
        return (organizationId, batchMode) -> webApplicationId;
    }
}
