/*
 * Collects the outcome of synchronizing one tracked object type. The inc methods bump counters,
 * and the add methods gather the names of objects left unsynchronized and the per-object failure
 * results. Fields also hold download and processing timings, plus ID lists of created, updated and
 * deleted objects. Those ID lists and processedGroupIds are marked to stay out of JSON output,
 * while the object type's title is added to it. Every counter starts at zero on a new instance.
 */
package com.garravan.irt.common.dto.synchronization;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.commons.Utils;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.tuple.Pair;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CttSynchronizationResultItem implements Serializable {

    private TrackedObjectType objectType;

    private int countProcessed;
    private int countTotal;

    private int countNew;
    private int countNewVersions;
    private int countDeletedVersions;
    private int countFailedObjectSynchronizations;

    /**
     * Being a set, a name added more than once is kept only once.
     */
    private Set<String> nonSyncObjectNames = new HashSet<>();

    private boolean synchronizationFinished;
    private boolean synchronizationFailed;

    private String errorMessage;

    private List<CttObjectSynchronizationResult> failedObjects = new ArrayList<>();

    private int downloadCount;
    private long maxDownloadTime;
    private long totalDownloadTime;
    private long averageDownloadTime;
    private long downloadedDataSize;

    private long totalProcessedObjects;
    private long maxObjectProcessingTime;
    private long averageObjectProcessingTime;

    /**
     * These ID collections start empty, never null, so callers can add to them straight away.
     */
    @JsonIgnore
    private List<String> createdObjectIds = new ArrayList<>();
    @JsonIgnore
    private List<Pair<String, String>> updatedObjectIds = new ArrayList<>();
    @JsonIgnore
    private List<String> deletedObjectIds = new ArrayList<>();

    @JsonIgnore
    private Set<String> processedGroupIds = new HashSet<>();

    /**
     * Adds a computed objectTypeTitle property to the JSON; objectType must be set first or the
     * call throws a NullPointerException.
     */
    @JsonProperty
    public String getObjectTypeTitle() {
        return objectType.getTitle();
    }

    public void incProcessed() {
        countProcessed++;
    }

    public void incTotal() {
        countTotal++;
    }

    public void incNew() {
        countNew++;
    }

    public void incNewVersions() {
        countNewVersions++;
    }

    public void incDeletedVersions() {
        countDeletedVersions++;
    }

    /**
     * Adds a whole batch at once; for example, 2 followed by 3 raises the count by 5.
     */
    public void incDeletedVersions(int value) {
        countDeletedVersions += value;
    }

    public void incFailedObjectSynchronizations() {
        countFailedObjectSynchronizations++;
    }

    /**
     * Uses addAll, so names already present are kept once.
     */
    public void addNonSyncObjects(Set<String> nonSyncObjectNames) {
        this.nonSyncObjectNames.addAll(nonSyncObjectNames);
    }

    public void addNonSyncObject(String nonSyncObjectName) {
        nonSyncObjectNames.add(nonSyncObjectName);
    }

    public void addFailedObject(CttObjectSynchronizationResult objectSynchronizationResult) {
        failedObjects.add(objectSynchronizationResult);
    }

    /**
     * Passes Pair::getRight to the helper and is itself excluded from JSON.
     */
    @JsonIgnore
    public List<String> getNewVersionIds() {
        return Utils.getValuesList(updatedObjectIds, Pair::getRight);
    }
}
