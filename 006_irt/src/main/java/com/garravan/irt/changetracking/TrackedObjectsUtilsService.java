/*
 * Finds which iflows linked to one integration object are tracked for its agent. It collects
 * technical names from the object's Cloud Integration data: its own iflow, the sender iflow from
 * the additional data, and the chained iflows. It then runs a single tracked-object search for the
 * latest non-deleted CPI_IFLOW objects with those names. The results are returned keyed by name.
 */
package com.garravan.irt.changetracking;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class TrackedObjectsUtilsService {

    private final TrackedObjectDao trackedObjectDao;

    /**
     * Last, not deleted iflow tracked objects of the integration object's agent by technical name:
     * the object's own iflow, its sender iflow and its chained iflows. Empty when the object has
     * no Cloud Integration data or none of them is tracked.
     */
    public Map<String, TrackedObject> getIflowTrackedObjectsMap(IntegrationObject integrationObject, boolean batchMode) {
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getCpiIntegrationObjectData();
        if (cpiIntegrationObjectData == null) {
            return Collections.emptyMap();
        }
        // A LinkedHashSet drops repeated names, such as a sender iflow that is also the object's
        // own iflow, and keeps insertion order for the query list.
        Set<String> technicalNames = new LinkedHashSet<>();
        if (cpiIntegrationObjectData.getTechnicalName() != null) {
            technicalNames.add(cpiIntegrationObjectData.getTechnicalName());
        }
        CpiIntegrationObjectData.AdditionalData additionalData = cpiIntegrationObjectData.getDeserializedAdditionalData();
        if (additionalData != null) {
            if (additionalData.getSenderIFlow() != null && additionalData.getSenderIFlow().getTechnicalName() != null) {
                technicalNames.add(additionalData.getSenderIFlow().getTechnicalName());
            }
            // Chained names are read only when additional data exists, so an object without it is
            // searched by its own technical name alone.
            technicalNames.addAll(cpiIntegrationObjectData.getChainedIFlowTechnicalNames());
        }
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(integrationObject.getOrganizationId());
        criteria.setAgentId(integrationObject.getAgentId());
        criteria.setObjectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW));
        criteria.setObjectNames(new ArrayList<>(technicalNames));
        // Together with isDeleted=false, this restricts the search to the current, still existing
        // version of each iflow.
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        Map<String, TrackedObject> iflowTrackedObjects = new LinkedHashMap<>();
        // putIfAbsent keeps the first object returned for a name if the search yields more than
        // one, and the map keeps the search's order.
        trackedObjectDao.searchByCriteria(criteria, batchMode)
            .forEach(trackedObject -> iflowTrackedObjects.putIfAbsent(trackedObject.getName(), trackedObject));
        // For example, "2 of 3" means one collected name has no tracked iflow.
        log.debug("#getIflowTrackedObjectsMap: {} of {} iflows tracked", iflowTrackedObjects.size(), technicalNames.size());
        return iflowTrackedObjects;
    }
}
