package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.Set;

/**
 * Narrows a synchronization down to some objects instead of all objects of the requested types.
 */
public interface TrackedObjectsSynchronizationFilter extends Serializable {

    /**
     * True when no object of the type is to be synchronized.
     */
    boolean isSkipSynchronizationOfType(TrackedObjectType trackedObjectType);

    /**
     * Names of the objects of the type to synchronize; empty when the type is skipped.
     */
    Set<String> getTrackedObjectNames(TrackedObjectType trackedObjectType);
}
