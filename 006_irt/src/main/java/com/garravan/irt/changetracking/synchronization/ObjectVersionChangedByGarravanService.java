/*
 * Records when users change objects through this tool, and at synchronization time applies and
 * consumes those records. insert stores a record.
 * checkAndUpdateChangedByIfChangeWasTriggeredFromGarravanTool then reads the latest NEW_VERSION
 * record for the object's type, name, organization and agent. If the system shows no later change,
 * it sets that user as changeBy, and it always deletes the records it matched.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.dao.daowrapper.ObjectVersionChangedByGarravanDao;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Remembers changes that users made to objects through this tool, so that the synchronization can
 * name the user as the author of the version it finds, instead of the technical user of the agent.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ObjectVersionChangedByGarravanService {

    /**
     * Both the lookup and the delete are limited to NEW_VERSION records, so other change types
     * stay stored.
     */
    private static final List<ObjectVersionChangedByGarravan.ChangeType> NEW_VERSION =
        Collections.singletonList(ObjectVersionChangedByGarravan.ChangeType.NEW_VERSION);

    private final ObjectVersionChangedByGarravanDao objectVersionChangedByGarravanDao;

    public void insert(ObjectVersionChangedByGarravan objectVersionChangedByGarravan) {
        log.debug("#insert: objectType = {}, objectName = {}, agentId = {}", objectVersionChangedByGarravan.getObjectType(),
            objectVersionChangedByGarravan.getObjectName(), objectVersionChangedByGarravan.getAgentId());
        // Must happen before the synchronization sees the new version, or that version keeps the
        // agent's author.
        objectVersionChangedByGarravanDao.insert(objectVersionChangedByGarravan);
    }

    /**
     * When a new version of the object was recorded as made through the tool and the system
     * reports no later change than that, the version's changeBy becomes the tool user. The
     * records of the object are used up either way, so a later change by someone else is not
     * attributed to the tool user.
     */
    public void checkAndUpdateChangedByIfChangeWasTriggeredFromGarravanTool(TrackedObject trackedObject,
                                                                            String organizationId,
                                                                            boolean batchMode) {
        // Only the latest record counts when several were stored for the same object.
        ObjectVersionChangedByGarravan latestChange = objectVersionChangedByGarravanDao.selectLatestObjectVersion(
            trackedObject.getObjectType(), NEW_VERSION, trackedObject.getName(), organizationId, trackedObject.getAgentId(), batchMode
        );
        if (latestChange == null) {
            return;
        }
        // Missing dates count as "no later change". For example, a record at 10:00 with a system
        // change at 10:00 applies, because it is not after the record, while a system change at
        // 10:05 keeps the existing changeBy.
        boolean noLaterChangeOnSystem = trackedObject.getLastChangeDate() == null
            || latestChange.getLastChangeDate() == null
            || !trackedObject.getLastChangeDate().after(latestChange.getLastChangeDate());
        if (noLaterChangeOnSystem) {
            log.debug("{} {} was changed by {} through the tool", trackedObject.getObjectType(), trackedObject.getName(),
                latestChange.getChangedByGarravanUser());
            trackedObject.setChangeBy(latestChange.getChangedByGarravanUser());
        }
        // Deleting even when the record didn't apply means the record is never applied to a later
        // synchronization.
        objectVersionChangedByGarravanDao.deleteByCriteria(
            trackedObject.getObjectType(), NEW_VERSION, trackedObject.getName(), organizationId, trackedObject.getAgentId(), batchMode
        );
    }
}
