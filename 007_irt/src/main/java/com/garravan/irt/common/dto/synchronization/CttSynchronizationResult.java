/*
 * Extends the shared progress result with the forced-synchronization flag, the tagging rules and
 * one result item per tracked object type. Items live in a concurrent map and are created on
 * demand with their type already filled in.
 */
package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.progress.AbstractProgressResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * Progress and outcome of one tracked objects (CTT) synchronization run, with counters and
 * changed object ids per object type.
 */
@Getter
@Setter
public class CttSynchronizationResult extends AbstractProgressResult {

    private boolean synchronizeTrackedObjectsForcibly;

    // The organization's tagging rules, evaluated against every new object version.
    private List<TaggingRule> taggingRules = new ArrayList<>();

    /**
     * A ConcurrentHashMap, so items can be fetched and updated from several threads without
     * outside locking of the map.
     */
    private Map<TrackedObjectType, CttSynchronizationResultItem> items = new ConcurrentHashMap<>();

    public CttSynchronizationResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    /**
     * The item of a type is created on first access, so this never returns null.
     */
    public CttSynchronizationResultItem getObjectInfoByObjectType(TrackedObjectType objectType) {
        // computeIfAbsent on the ConcurrentHashMap runs the factory at most once per type, so two
        // threads asking for the same type share one item.
        return items.computeIfAbsent(objectType, type -> {
            CttSynchronizationResultItem item = new CttSynchronizationResultItem();
            item.setObjectType(type);
            return item;
        });
    }
}
