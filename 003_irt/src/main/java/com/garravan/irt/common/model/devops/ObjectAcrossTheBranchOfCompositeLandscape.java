/*
 * Records one tracked object as it appears in each landscape of a branch, with one array slot per
 * landscape position and a list of name mapping groups. init allocates empty slots, which are then
 * filled by index through setTrackedObjectInfo. create instead stores the given items directly as
 * the array. Equality and the hash code depend only on the array contents and ignore the mapping
 * groups.
 */
package com.garravan.irt.common.model.devops;

import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
@ToString
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ObjectAcrossTheBranchOfCompositeLandscape {

    private TrackedObjectShortInfo[] trackedObjectInfos;

    private List<TrackedObjectNameMappingGroup> objectNameMappingGroups;

    public static ObjectAcrossTheBranchOfCompositeLandscape init(int countOfLandscapesInBranch) {
        ObjectAcrossTheBranchOfCompositeLandscape objectAcrossTheBranchOfCompositeLandscape = new ObjectAcrossTheBranchOfCompositeLandscape();
        // Each slot stays null until it is set, and valid indexes run from 0 to
        // countOfLandscapesInBranch - 1; any other index throws ArrayIndexOutOfBoundsException.
        objectAcrossTheBranchOfCompositeLandscape.trackedObjectInfos = new TrackedObjectShortInfo[countOfLandscapesInBranch];
        objectAcrossTheBranchOfCompositeLandscape.objectNameMappingGroups = new ArrayList<>();
        return objectAcrossTheBranchOfCompositeLandscape;
    }

    public static ObjectAcrossTheBranchOfCompositeLandscape create(TrackedObjectShortInfo... items) {
        ObjectAcrossTheBranchOfCompositeLandscape objectAcrossTheBranchOfCompositeLandscape = new ObjectAcrossTheBranchOfCompositeLandscape();
        // Stores the varargs array itself, so if a caller passes an existing array, that array and
        // this object share it.
        objectAcrossTheBranchOfCompositeLandscape.trackedObjectInfos = items;
        objectAcrossTheBranchOfCompositeLandscape.objectNameMappingGroups = new ArrayList<>();
        return objectAcrossTheBranchOfCompositeLandscape;
    }

    public void setTrackedObjectInfo(TrackedObjectShortInfo trackedObjectInfo, int index) {
        trackedObjectInfos[index] = trackedObjectInfo;
    }

    public TrackedObjectShortInfo getTrackedObjectInfo(int index) {
        return trackedObjectInfos[index];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ObjectAcrossTheBranchOfCompositeLandscape that = (ObjectAcrossTheBranchOfCompositeLandscape) o;
        // EqualsBuilder compares arrays element by element, so two separately built instances
        // holding equal infos in the same order are equal.
        return new EqualsBuilder()
            .append(trackedObjectInfos, that.trackedObjectInfos)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the array elements, in step with equals, so equal instances give equal hash
        // codes.
        return new HashCodeBuilder(17, 37)
            .append(trackedObjectInfos)
            .toHashCode();
    }
}
