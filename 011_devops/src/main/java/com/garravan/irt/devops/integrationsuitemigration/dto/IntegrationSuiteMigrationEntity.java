/*
 * Groups overview rows for one tracked object type and package. The constructor copies the type,
 * package name, count of existent tracked objects and last-object-changed flag from a composite
 * landscape overview item. Callers then append per-object Item rows to the lazily created list.
 */
package com.garravan.irt.devops.integrationsuitemigration.dto;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeOverviewItem;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class IntegrationSuiteMigrationEntity {

    private TrackedObjectType trackedObjectType;

    private String packageName;

    private int existentTrackedObjectsCount;

    private boolean lastObjectIsChanged;

    private List<Item> items;

    /**
     * Leaves items unset; getItems creates the list when it is first needed.
     */
    public IntegrationSuiteMigrationEntity(CompositeLandscapeOverviewItem compositeLandscapeOverviewItem) {
        this.trackedObjectType = compositeLandscapeOverviewItem.getTrackedObjectType();
        this.packageName = compositeLandscapeOverviewItem.getPackageName();
        this.existentTrackedObjectsCount = compositeLandscapeOverviewItem.getExistentTrackedObjectsCount();
        this.lastObjectIsChanged = compositeLandscapeOverviewItem.isLastObjectIsChanged();
    }

    /**
     * Never returns null; the list is created once and kept, so rows added through it remain on
     * the entity.
     */
    public List<Item> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Getter
    @Setter
    @ToString
    public static class Item {

        /**
         * One row per tracked object: its name, the object itself, its last result status and its
         * number of test runs.
         */
        private String trackedObjectName;

        private TrackedObject trackedObject;

        private ResultStatus lastResult;

        private Integer testRunsCount;

    }
}
