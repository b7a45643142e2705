package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class IntegrationObjectServiceFacadeImpl implements IntegrationObjectServiceFacade {

    private final IntegrationObjectDao integrationObjectDao;

    /**
     * The organization's integration object, with its object data when asked; null when there is
     * none with that id.
     */
    @Override
    public IntegrationObject getIntegrationObjectById(String integrationObjectId, String organizationId, boolean initObjectData, boolean batchMode) {
        IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(organizationId);
        criteria.setIntegrationObjectIds(Collections.singletonList(integrationObjectId));
        criteria.setInitObjectData(initObjectData);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(criteria, batchMode);
        return integrationObjects.isEmpty() ? null : integrationObjects.get(0);
    }
}
