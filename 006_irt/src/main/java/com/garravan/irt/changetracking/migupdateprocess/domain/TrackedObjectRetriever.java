/*
 * Looks up a tracked object by name, agent and organization through TrackedObjectDao, restricted
 * to CLOUD_TPM registry entries of type CLOUD_MIG with the last-objects and not-deleted flags. An
 * empty result becomes an ApplicationException, so callers never receive null.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.Collections;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class TrackedObjectRetriever {

    private final TrackedObjectDao trackedObjectDao;

    public TrackedObject findOneByCriteriaIfExists(
            String trackedObjectName,
            String agentId,
            String organizationId,
            boolean batchMode
    ) {
        // batchMode is passed to the DAO unchanged.
        Optional<TrackedObject> trackedObjectToActivateAllFields = trackedObjectDao.findOneByCriteria(
                createTrackedObjectSearchCriteria(trackedObjectName, agentId, organizationId),
                batchMode
        );

        // The error message names only the object name, not the agent or organization.
        return trackedObjectToActivateAllFields.orElseThrow(() -> new ApplicationException(
                String.format("Mig object with name %s cannot be retrieved", trackedObjectName)
        ));
    }

    private TrackedObjectSearchCriteria createTrackedObjectSearchCriteria(String trackedObjectName, String agentId, String organizationId) {
        // The organization is given through the constructor, while the other filters are set
        // afterwards.
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(organizationId);
        trackedObjectSearchCriteria.setAgentId(agentId);
        // Requests objects flagged as last and with isDeleted false.
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);
        // Each criterion is an immutable one-element list, so it matches only the single given
        // value; a null name becomes a list containing null.
        trackedObjectSearchCriteria.setObjectNames(Collections.singletonList(trackedObjectName));
        trackedObjectSearchCriteria.setRegistryTypes(Collections.singletonList(RegistryType.CLOUD_TPM));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.CLOUD_MIG));
        return trackedObjectSearchCriteria;
    }
}
