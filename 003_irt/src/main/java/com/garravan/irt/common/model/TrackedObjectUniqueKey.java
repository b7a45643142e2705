/*
 * Holds the identifying fields copied from a tracked object. Equality and hashing use only
 * agentId, externalId and swcId, so two keys match exactly when those three agree. The other
 * fields are carried along without affecting equality.
 */
package com.garravan.irt.common.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;

/**
 * This model is designed to store the main data related to one-to-one relationship with tracked object
 */
@Data
@EqualsAndHashCode(of = {"agentId", "externalId", "swcId"})
public class TrackedObjectUniqueKey extends AbstractEntity {
    private String agentId;
    private String externalId;
    private String swcId;
    private boolean deleted;
    private String externalVersionId;
    private String groupId;

    public static TrackedObjectUniqueKey buildFromTrackedObject(TrackedObject trackedObject) {
        TrackedObjectUniqueKey trackedObjectUniqueKey = new TrackedObjectUniqueKey();
        trackedObjectUniqueKey.setAgentId(trackedObject.getAgentId());
        trackedObjectUniqueKey.setExternalId(trackedObject.getExternalId());
        // An empty or null swcId is stored as the literal text "null", so objects lacking one
        // produce keys that compare equal instead of splitting between null and empty.
        trackedObjectUniqueKey.setSwcId(StringUtils.isNotEmpty(trackedObject.getSwcId()) ? trackedObject.getSwcId() : "null");
        trackedObjectUniqueKey.setDeleted(trackedObject.isDeleted());
        trackedObjectUniqueKey.setExternalVersionId(trackedObject.getExternalVersionId());
        trackedObjectUniqueKey.setGroupId(trackedObject.getGroupId());
        return trackedObjectUniqueKey;
    }
}
