// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.configuration;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The build numbers a tenant reports for itself and its components; a component the tenant does
 * not run has none.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CpiConfigurations {

    private String tenantBuildNumber;
    private String cloudIntegrationBuildNumber;
    private String cloudIntegrationRunTimeBuildNumber;
    private String integrationAdvisorBuildNumber;
    private String apiManagementBuildNumber;
}
