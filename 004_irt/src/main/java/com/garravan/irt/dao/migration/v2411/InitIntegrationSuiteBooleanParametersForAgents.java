/*
 * Sets two derived flags in the additional data of each CPI agent of one organization.
 * processForOrganization searches the organization's agents with the platform restricted to CPI.
 * It computes both flags from the agent's host and its edge integration cell settings, writes the
 * edited data back into serialized form and updates the agent. It then logs how many agents it
 * wrote. The only state kept between steps is a local counter, and every DAO call receives the
 * batchMode value unchanged.
 */
package com.garravan.irt.dao.migration.v2411;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class InitIntegrationSuiteBooleanParametersForAgents extends DataMigration {

    /**
     * Property name that getPropertyName hands to the DataMigration base class.
     */
    private static final String PROPERTY_NAME = "integrationSuiteBooleanParametersIsInitializedForAgents";

    private final AgentDao agentDao;

    public InitIntegrationSuiteBooleanParametersForAgents(PlatformTransactionManager platformTransactionManager,
                                                          OrganizationDao organizationDao,
                                                          PropertyDao propertyDao,
                                                          @Value("${irt.deployment-type}") String deploymentType,
                                                          AgentDao agentDao) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.agentDao = agentDao;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        int counter = 0;
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        for (Agent agent : agents) {
            // The substring test ignores case, so a host such as "Tenant-IntegrationSuite-Host"
            // gives true, while a null host gives false.
            boolean integrationSuite = StringUtils.containsIgnoreCase(agent.getHost(), "integrationsuite");
            agent.getDeserializedAdditionalData().setIntegrationSuite(integrationSuite);
            // This is true only when the host matched and the agent has at least one edge
            // integration cell setting; a null or empty settings collection gives false.
            agent.getDeserializedAdditionalData().setPropagateRuntimeLocationId(
                integrationSuite && CollectionUtils.isNotEmpty(agent.getDeserializedAdditionalData().getEdgeIntegrationCellSettings())
            );
            // Runs after both setters and before update, so the agent passed to update carries
            // both re-serialized flags.
            agent.serializeAdditionalData();
            agentDao.update(agent, batchMode);
            // Counts every updated agent, including those whose flags both came out false.
            counter++;
        }
        log.info("integrationSuite boolean parameter was initialized for {} agents", counter);
    }
}
