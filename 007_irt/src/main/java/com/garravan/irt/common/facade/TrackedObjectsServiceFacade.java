/*
 * Finds tracked objects by search criteria, by id within an organization, or as the configuration
 * object belonging to an iFlow.
 */
package com.garravan.irt.common.facade;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.TrackedObject;

import java.util.List;

public interface TrackedObjectsServiceFacade {

    /**
     * withPayload chooses whether the found objects are loaded with their payloads.
     */
    List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria trackedObjectSearchCriteria, boolean withPayload, boolean batchMode);

    TrackedObject getObjectByIdAndOrganizationId(String id, String organizationId, boolean batchMode);

    /**
     * The configuration tracked object belonging to the iFlow, or null when there is none.
     */
    TrackedObject getIFlowConfigurationTrackedObject(TrackedObject iFlowTrackedObject, boolean batchMode);
}
