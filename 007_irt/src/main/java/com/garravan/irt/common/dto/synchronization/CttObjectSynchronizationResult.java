/*
 * Carries the result for a single tracked object as a plain serializable bean filled through
 * Lombok accessors. The first constructor records download time and payload size and leaves
 * deleted false. The second records the deleted flag and leaves both measures at zero.
 */
package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Outcome of synchronizing one tracked object: which version was written (and which it follows),
 * whether the object is new, unchanged or deleted, and what downloading it cost.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CttObjectSynchronizationResult implements Serializable {

    private String objectId;
    // The version the new one follows; null for new, unchanged and deleted objects.
    private String previousVersionId;
    private String objectName;
    private TrackedObjectType objectType;
    private String groupId;
    private boolean created;
    private boolean notUpdated;
    private boolean deleted;
    private long downloadTime;
    private long payloadSize;
    /**
     * Only set through its setter; neither constructor fills it.
     */
    private String errorMessage;

    public CttObjectSynchronizationResult(String objectId, String previousVersionId, String objectName, TrackedObjectType objectType,
                                          String groupId, boolean created, boolean notUpdated, long downloadTime, long payloadSize) {
        this.objectId = objectId;
        this.previousVersionId = previousVersionId;
        this.objectName = objectName;
        this.objectType = objectType;
        this.groupId = groupId;
        this.created = created;
        this.notUpdated = notUpdated;
        this.downloadTime = downloadTime;
        this.payloadSize = payloadSize;
    }

    public CttObjectSynchronizationResult(String objectId, String previousVersionId, String objectName, TrackedObjectType objectType,
                                          String groupId, boolean created, boolean notUpdated, boolean deleted) {
        // Delegates with zero download time and payload size, then sets deleted afterwards because
        // the delegated constructor has no parameter for it.
        this(objectId, previousVersionId, objectName, objectType, groupId, created, notUpdated, 0L, 0L);
        this.deleted = deleted;
    }
}
