/*
 * Derives a web API access mode for each CPI agent of one organization from a boolean in its
 * stored additional data. processForOrganization searches the organization's CPI agents and parses
 * each agent's raw additional data string as JSON to read the flag. It sets the mode on the
 * deserialized data, serializes it back and updates the agent, counting every agent it writes.
 */
package com.garravan.irt.dao.migration.v2411;

import com.garravan.integration.common.entity.WebApiAccessMode;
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

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class InitWebApiAccessModeForAgents extends DataMigration {

    private static final String PROPERTY_NAME = "webApiAccessModeIsInitializedForAgents";

    private final AgentDao agentDao;

    public InitWebApiAccessModeForAgents(PlatformTransactionManager platformTransactionManager,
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
            // The flag is read from the raw stored string, not the deserialized object. A string
            // that is not valid JSON makes the JSONObject constructor throw, and the exception
            // propagates out of this method.
            JSONObject additionalDataJsonObject = new JSONObject(agent.getAdditionalData());
            // optBoolean gives false when the key is absent or not a boolean, so agents without
            // the key get S_USER.
            boolean useCustomIdp = additionalDataJsonObject.optBoolean("useCustomIdp");
            // The mapping is total: true gives CUSTOM_IDP and every other case gives S_USER.
            agent.getDeserializedAdditionalData().setWebApiAccessMode(useCustomIdp ? WebApiAccessMode.CUSTOM_IDP : WebApiAccessMode.S_USER);
            agent.serializeAdditionalData();
            agentDao.update(agent, batchMode);
            counter++;
        }
        log.info("webApiAccessType was initialized for {} agents", counter);
    }
}
