/*
 * Links a tag to a tracked object group by their ids, and carries the tag name and short object
 * info as extra data. Equality, hashing and toString use only the two ids. Links with the same
 * pair therefore count as duplicates in sets and maps, whatever their other fields hold. The
 * nested key copies agent, type and name out of the short info so tracked objects can be compared
 * by value.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Model representation of Tag to Tracked Object Link
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = {"tagId", "trackedObjectGroupId"})
@ToString(of = {"tagId", "trackedObjectGroupId"})
public class TagToTrackedObjectGroupLink extends AbstractEntity {

    private String tagId;
    private String trackedObjectGroupId;
    private String tagName;
    private TrackedObjectShortInfo trackedObjectShortInfo;

    public TagToTrackedObjectGroupLink(String tagId, String trackedObjectGroupId) {
        this.tagId = tagId;
        this.trackedObjectGroupId = trackedObjectGroupId;
    }

    /**
     * Key identifying a tracked object by agent, type and name
     */
    @EqualsAndHashCode
    @Getter
    @ToString
    @AllArgsConstructor
    public static class TrackedObjectKey {

        private String agentId;
        private TrackedObjectType objectType;
        private String name;

        /**
         * Reads the three fields from the given info, so a null argument throws
         * NullPointerException.
         */
        public TrackedObjectKey(TrackedObjectShortInfo trackedObjectShortInfo) {
            this.agentId = trackedObjectShortInfo.getAgentId();
            this.objectType = trackedObjectShortInfo.getTrackedObjectType();
            this.name = trackedObjectShortInfo.getName();
        }
    }
}
