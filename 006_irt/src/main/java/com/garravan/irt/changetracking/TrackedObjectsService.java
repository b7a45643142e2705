/*
 * Service over TrackedObjectDao for reading tracked objects. It offers searches with optional
 * payloads and lookup by id with one level of linked parent and child objects. It also finds the
 * last version by name, type and agent, and finds the iflow version whose archive holds parameter
 * values. IFlowConfigurationService combines the last two to resolve parameter references.
 */
package com.garravan.irt.changetracking;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.ctt.TrackedObjectInitializationParameters;
import com.garravan.irt.common.facade.TrackedObjectsServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class TrackedObjectsService implements TrackedObjectsServiceFacade {

    /**
     * Where an iflow archive keeps the values of its externalized parameters.
     */
    public static final String IFLOW_PARAMETERS_FILE = "parameters.prop";

    private final TrackedObjectDao trackedObjectDao;

    /**
     * With withPayload, payloads are loaded one initPayload call per found object; otherwise the
     * objects come back without payload.
     */
    @Override
    public List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria trackedObjectSearchCriteria, boolean withPayload, boolean batchMode) {
        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);
        if (withPayload) {
            trackedObjects.forEach(trackedObject -> trackedObjectDao.initPayload(trackedObject, batchMode));
        }
        return trackedObjects;
    }

    @Override
    public TrackedObject getObjectByIdAndOrganizationId(String id, String organizationId, boolean batchMode) {
        return trackedObjectDao.getByIdAndOrganizationId(id, organizationId, batchMode);
    }

    /**
     * The object with its parent and child objects and payloads as the parameters ask; null when
     * the organization has no such object.
     */
    public TrackedObject getObjectByIdWithLinkedObjects(String id, String organizationId,
                                                        TrackedObjectInitializationParameters initializationParameters, boolean batchMode) {
        // An id not found in the organization returns null before any payload or link query.
        TrackedObject trackedObject = trackedObjectDao.getByIdAndOrganizationId(id, organizationId, batchMode);
        if (trackedObject == null) {
            return null;
        }
        // Payload loading is driven by the parameters alone, independently of the linked objects
        // below.
        if (initializationParameters.isInitializePayload()) {
            trackedObjectDao.initPayload(trackedObject, batchMode);
        }
        if (initializationParameters.isInitializeLinkedObjects()) {
            // The object's id is the only id passed to both link queries below.
            List<String> ids = Collections.singletonList(trackedObject.getId());
            // Links where this object is the child give its parents; a parent id not found in the
            // organization is dropped by the null filter.
            trackedObjectDao.getTrackedObjectLinksByChildIdsAndParentObjectTypes(ids, null, batchMode).stream()
                .map(link -> getLinkedObject(link.getParentId(), organizationId, initializationParameters, batchMode))
                .filter(Objects::nonNull)
                .forEach(trackedObject.getParentObjects()::add);
            // Links where this object is the parent give its children, with the same organization
            // check and filter.
            trackedObjectDao.getTrackedObjectLinksByParentIdsAndChildObjectTypes(ids, null, batchMode).stream()
                .map(TrackedObjectToTrackedObjectLink::getChildId)
                .map(childId -> getLinkedObject(childId, organizationId, initializationParameters, batchMode))
                .filter(Objects::nonNull)
                .forEach(trackedObject.getChildObjects()::add);
        }
        return trackedObject;
    }

    /**
     * The last, not deleted version of the agent's object; null when there is none.
     */
    public TrackedObject getLastVersionOfObjectByNameTypeAndAgentId(String name, TrackedObjectType objectType, String agentId, String organizationId) {
        // Matches on organization, agent, exact name and type, last versions only and not deleted.
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(organizationId);
        criteria.setAgentId(agentId);
        criteria.setObjectNames(Collections.singletonList(name));
        criteria.setObjectTypes(Collections.singletonList(objectType));
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        // Always reads through the simple mapper (false), since this method takes no batch flag;
        // an empty result becomes null.
        return trackedObjectDao.findOneByCriteria(criteria, false).orElse(null);
    }

    /**
     * The configuration of an iflow is kept in its archive: the last, not deleted version of the
     * iflow with its payload when that archive holds externalized parameter values.
     */
    @Override
    public TrackedObject getIFlowConfigurationTrackedObject(TrackedObject iFlowTrackedObject, boolean batchMode) {
        // A null object or any type other than CPI_IFLOW returns null without a query.
        if (iFlowTrackedObject == null || iFlowTrackedObject.getObjectType() != TrackedObjectType.CPI_IFLOW) {
            return null;
        }
        // The search runs over the iflow's group and agent, not its id, so the result can be a
        // newer version than the object passed in.
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(iFlowTrackedObject.getOrganizationId());
        criteria.setAgentId(iFlowTrackedObject.getAgentId());
        criteria.setGroupIds(Collections.singletonList(iFlowTrackedObject.getGroupId()));
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        TrackedObject lastVersion = trackedObjectDao.findOneByCriteria(criteria, batchMode).orElse(null);
        if (lastVersion == null) {
            return null;
        }
        // The payload is loaded so that the archive can be checked for parameters.prop; callers
        // get the object with that payload attached.
        trackedObjectDao.initPayload(lastVersion, batchMode);
        // A last version whose archive has no parameters.prop gives null, just like a missing last
        // version.
        return IFlowArchives.readResource(lastVersion, IFLOW_PARAMETERS_FILE) != null ? lastVersion : null;
    }

    /**
     * Loads one linked object with its payload as the parameters ask, but not its own links, so
     * only one level is filled; null when the id is not in the organization.
     */
    private TrackedObject getLinkedObject(String id, String organizationId, TrackedObjectInitializationParameters initializationParameters,
                                          boolean batchMode) {
        TrackedObject linkedObject = trackedObjectDao.getByIdAndOrganizationId(id, organizationId, batchMode);
        if (linkedObject != null && initializationParameters.isInitializePayload()) {
            trackedObjectDao.initPayload(linkedObject, batchMode);
        }
        return linkedObject;
    }
}
