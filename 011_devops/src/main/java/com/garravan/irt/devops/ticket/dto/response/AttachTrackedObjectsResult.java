/*
 * Records which tracked objects were filtered out when attaching, split into objects whose
 * transport is denied and objects excluded from transport. merge folds several results into one,
 * sorting and deduplicating each category separately. getFilteredObjectIds flattens both
 * categories into one set of ids.
 */
package com.garravan.irt.devops.ticket.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.commons.Utils;
import com.garravan.irt.common.model.GeneralShortInfo;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class AttachTrackedObjectsResult implements Serializable {

    /**
     * Builder default keeps the list empty rather than null when the builder does not set it.
     */
    @Builder.Default
    private List<TrackedObjectShortInfo> filteredObjectsWhoseTransportIsDenied = new ArrayList<>();

    @Builder.Default
    private List<TrackedObjectShortInfo> filteredObjectsThatWereExcludedFromTransport = new ArrayList<>();

    /**
     * A null or empty input gives a fresh result with both lists empty. Otherwise, each element
     * and each of its two lists must be non-null, because the loops call addAll on them directly.
     * Example: two results that both list object A as denied merge into one result listing A once.
     */
    public static AttachTrackedObjectsResult merge(Collection<AttachTrackedObjectsResult> attachTrackedObjectsResults) {
        if (CollectionUtils.isEmpty(attachTrackedObjectsResults)) {
            return new AttachTrackedObjectsResult();
        }
        // TreeSet relies on the natural ordering of TrackedObjectShortInfo, so elements must be
        // Comparable. Entries that compare equal collapse into one, and the output comes out
        // sorted.
        Set<TrackedObjectShortInfo> unifiedSetOfFilteredObjectsWhoseTransportIsDenied = new TreeSet<>();
        for (AttachTrackedObjectsResult attachTrackedObjectsResult : attachTrackedObjectsResults) {
            unifiedSetOfFilteredObjectsWhoseTransportIsDenied.addAll(attachTrackedObjectsResult.getFilteredObjectsWhoseTransportIsDenied());
        }
        Set<TrackedObjectShortInfo> unifiedSetOfFilteredObjectsThatWereExcludedFromTransport = new TreeSet<>();
        for (AttachTrackedObjectsResult attachTrackedObjectsResult : attachTrackedObjectsResults) {
            unifiedSetOfFilteredObjectsThatWereExcludedFromTransport.addAll(attachTrackedObjectsResult.getFilteredObjectsThatWereExcludedFromTransport());
        }
        // The sorted sets are copied into new lists, so the merged result does not share list
        // instances with its inputs.
        return AttachTrackedObjectsResult.builder()
                .filteredObjectsWhoseTransportIsDenied(new ArrayList<>(unifiedSetOfFilteredObjectsWhoseTransportIsDenied))
                .filteredObjectsThatWereExcludedFromTransport(new ArrayList<>(unifiedSetOfFilteredObjectsThatWereExcludedFromTransport))
                .build();
    }

    /**
     * JsonIgnore keeps this derived getter out of serialized output, where Jackson would otherwise
     * treat it as a property.
     */
    @JsonIgnore
    public Set<String> getFilteredObjectIds() {
        // A HashSet joins the ids of both lists, so an object in both categories counts once and
        // no order is kept.
        Set<String> filteredObjectIds = new HashSet<>();
        filteredObjectIds.addAll(Utils.getValuesSet(filteredObjectsWhoseTransportIsDenied, GeneralShortInfo::getId));
        filteredObjectIds.addAll(Utils.getValuesSet(filteredObjectsThatWereExcludedFromTransport, GeneralShortInfo::getId));
        return filteredObjectIds;
    }
}
