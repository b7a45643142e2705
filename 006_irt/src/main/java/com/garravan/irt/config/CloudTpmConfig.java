/*
 * Exposes eight TPM clients as Spring singletons: company profiles, trading partners, agreements,
 * agreement templates, message implementation guidelines, B2B scenarios, business documents and
 * orphaned interchanges. Each is built around the same named HTTP client factory bean, so all of
 * them obtain their HTTP clients from one shared factory rather than from their own configuration.
 */
package com.garravan.irt.config;

import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.tpm.client.agreement.AgreementClient;
import com.garravan.integration.tpm.client.agreement.AgreementTemplateClient;
import com.garravan.integration.tpm.client.b2bscenario.B2BScenarioClient;
import com.garravan.integration.tpm.client.b2bscenario.BusinessDocumentsClient;
import com.garravan.integration.tpm.client.b2bscenario.OrphanedInterchangesClient;
import com.garravan.integration.tpm.client.company.CompanyProfileClient;
import com.garravan.integration.tpm.client.mig.MessageImplementationGuidelinesClient;
import com.garravan.integration.tpm.client.trading.TradingPartnerClient;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CloudTpmConfig {

    /**
     * The qualifier picks the factory bean by name; without it, Spring would resolve
     * HttpClientsFactory by type and fail if more than one such bean existed.
     */
    @Bean
    public CompanyProfileClient companyProfileClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new CompanyProfileClient(httpClientsFactory);
    }

    @Bean
    public TradingPartnerClient tradingPartnerClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new TradingPartnerClient(httpClientsFactory);
    }

    @Bean
    public AgreementClient agreementClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new AgreementClient(httpClientsFactory);
    }

    @Bean
    public AgreementTemplateClient agreementTemplateClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new AgreementTemplateClient(httpClientsFactory);
    }

    @Bean
    public MessageImplementationGuidelinesClient messageImplementationGuidelinesClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new MessageImplementationGuidelinesClient(httpClientsFactory);
    }

    /**
     * The bean name comes from the method name, b2BScenarioClient, so any injection by name must
     * use that exact casing.
     */
    @Bean
    public B2BScenarioClient b2BScenarioClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new B2BScenarioClient(httpClientsFactory);
    }

    @Bean
    public BusinessDocumentsClient businessDocumentsClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new BusinessDocumentsClient(httpClientsFactory);
    }

    @Bean
    public OrphanedInterchangesClient orphanedInterchangesClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        return new OrphanedInterchangesClient(httpClientsFactory);
    }
}
