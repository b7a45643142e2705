/*
 * Collects, per tracked object type, the names of Cloud Integration objects a synchronization is
 * limited to, through a chainable add method. Both filter queries are answered from that one map,
 * and a type is skipped exactly when it has no names.
 */
package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.ToString;

/**
 * Cloud Integration objects to synchronize, by type and name. A type without any name is skipped.
 */
@Getter
@ToString
public class CpiTrackedObjectsSynchronizationFilter implements TrackedObjectsSynchronizationFilter {

    /**
     * EnumMap keeps types in declaration order. A type's set is only created when its first valid
     * name arrives, so no type ever maps to an empty set.
     */
    private final Map<TrackedObjectType, Set<String>> trackedObjectNamesByType = new EnumMap<>(TrackedObjectType.class);

    /**
     * Blank names and null types are ignored; a name added twice is kept once.
     */
    public CpiTrackedObjectsSynchronizationFilter addTrackedObjectName(String trackedObjectName, TrackedObjectType trackedObjectType) {
        if (trackedObjectType != null && trackedObjectName != null && !trackedObjectName.isBlank()) {
            // The LinkedHashSet keeps names in the order they were first added.
            trackedObjectNamesByType.computeIfAbsent(trackedObjectType, type -> new LinkedHashSet<>()).add(trackedObjectName);
        }
        return this;
    }

    @Override
    public boolean isSkipSynchronizationOfType(TrackedObjectType trackedObjectType) {
        return getTrackedObjectNames(trackedObjectType).isEmpty();
    }

    @Override
    public Set<String> getTrackedObjectNames(TrackedObjectType trackedObjectType) {
        Set<String> names = trackedObjectNamesByType.get(trackedObjectType);
        // Callers get a read-only view and cannot change the filter through it, but names added
        // later still show through.
        return names == null ? Collections.emptySet() : Collections.unmodifiableSet(names);
    }
}
