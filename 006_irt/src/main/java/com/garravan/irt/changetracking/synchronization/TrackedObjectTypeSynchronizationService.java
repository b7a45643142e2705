/*
 * Provides shared steps for subclasses that synchronize one object type through the tracked-object
 * DAO. A subclass first reads the last registered, non-deleted versions keyed by name. After
 * building the version pairs for what the system currently holds, it calls setTypeObjectIsDeleted,
 * which appends an OBJECT_IS_DELETED pair for every registered name the system no longer reports.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Common steps of synchronizing the tracked objects of one type: reading the last registered
 * versions and marking the ones that are gone from the system.
 */
public abstract class TrackedObjectTypeSynchronizationService {

    /**
     * Shared with subclasses for their own queries.
     */
    protected final TrackedObjectDao trackedObjectDao;

    protected TrackedObjectTypeSynchronizationService(TrackedObjectDao trackedObjectDao) {
        this.trackedObjectDao = trackedObjectDao;
    }

    /**
     * Last, not deleted versions of the agent's objects of the type, by name. An empty name set
     * means all names.
     */
    protected Map<String, TrackedObject> getLastRegisteredVersionsNameToObjectMap(TrackedObjectType trackedObjectType,
                                                                                Set<String> objectNames,
                                                                                String agentId,
                                                                                String organizationId,
                                                                                boolean batchMode) {
        TrackedObjectSearchCriteria criteria = new TrackedObjectSearchCriteria(organizationId);
        criteria.setAgentId(agentId);
        criteria.setObjectTypes(Collections.singletonList(trackedObjectType));
        // A null or empty set leaves out the name filter, so all objects of the type are returned.
        if (objectNames != null && !objectNames.isEmpty()) {
            criteria.setObjectNames(new ArrayList<>(objectNames));
        }
        criteria.setIsLastObjects(true);
        criteria.setIsDeleted(false);
        // On duplicate names the first result is kept, where toMap would otherwise throw
        // IllegalStateException.
        return trackedObjectDao.searchByCriteria(criteria, batchMode).stream()
            .collect(Collectors.toMap(TrackedObject::getName, Function.identity(), (first, second) -> first));
    }

    /**
     * Registered objects that no pair refers to any more get an OBJECT_IS_DELETED pair.
     */
    protected void setTypeObjectIsDeleted(List<ObjectVersionsPair> objectVersionsPairs, Map<String, TrackedObject> lastRegisteredVersionsMap) {
        // Pairs without a new version carry no name on the system, so they are skipped.
        Set<String> namesOnSystem = objectVersionsPairs.stream()
            .map(ObjectVersionsPair::getNewVersionObject)
            .filter(java.util.Objects::nonNull)
            .map(TrackedObject::getName)
            .collect(Collectors.toSet());
        // The list is changed in place and must be mutable. For example, with registered {A, B}
        // and a pair only for A, one OBJECT_IS_DELETED pair holding null and B is appended.
        lastRegisteredVersionsMap.forEach((name, registered) -> {
            if (!namesOnSystem.contains(name)) {
                ObjectVersionsPair pair = new ObjectVersionsPair(null, registered);
                pair.setType(ObjectVersionsPair.Type.OBJECT_IS_DELETED);
                objectVersionsPairs.add(pair);
            }
        });
    }
}
