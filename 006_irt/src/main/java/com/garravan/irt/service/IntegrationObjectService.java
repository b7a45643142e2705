package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.daowrapper.IntegrationObjectDao;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class IntegrationObjectService {

    private final IntegrationObjectDao integrationObjectDao;

    public List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria integrationObjectSearchCriteria, boolean batchMode) {
        return integrationObjectDao.searchByCriteria(integrationObjectSearchCriteria, batchMode);
    }

    /**
     * The organization's integration object with its object data and configurations, or null
     * when there is none with that id.
     */
    public IntegrationObject getIntegrationObjectById(String integrationObjectId, String organizationId, boolean batchMode) {
        IntegrationObjectSearchCriteria criteria = new IntegrationObjectSearchCriteria(organizationId);
        criteria.setIntegrationObjectIds(Collections.singletonList(integrationObjectId));
        criteria.setInitObjectData(true);
        criteria.setInitTestConfiguration(true);
        criteria.setInitRecordingConfiguration(true);
        List<IntegrationObject> integrationObjects = integrationObjectDao.searchByCriteria(criteria, batchMode);
        return integrationObjects.isEmpty() ? null : integrationObjects.get(0);
    }
}
