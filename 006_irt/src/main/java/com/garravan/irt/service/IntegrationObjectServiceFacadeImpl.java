package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class IntegrationObjectServiceFacadeImpl implements IntegrationObjectServiceFacade {

    private final IntegrationObjectDao integrationObjectDao;
    private final AgentDao agentDao;

    /**
     * The organization's integration object with its agent, and with its object data when asked;
     * null when there is none with that id.
     */
    @Override
    public IntegrationObject getIntegrationObjectById(String integrationObjectId, String organizationId, boolean initObjectData, boolean batchMode) {
        IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(organizationId);
        criteria.setIntegrationObjectIds(Collections.singletonList(integrationObjectId));
        criteria.setInitObjectData(initObjectData);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(criteria, batchMode);
        if (integrationObjects.isEmpty()) {
            return null;
        }
        IntegrationObject integrationObject = integrationObjects.get(0);
        if (integrationObject.getAgent() == null && integrationObject.getAgentId() != null) {
            integrationObject.setAgent(agentDao.getByIdAndOrganizationId(integrationObject.getAgentId(), organizationId, batchMode));
        }
        return integrationObject;
    }
}
