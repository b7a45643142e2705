/*
 * One overview row per object type and package: the objects found along the chain of systems, how
 * many were found, and whether any object that reached the last system has a different version
 * there than in the first.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One row of the composite landscape overview: an object across the branch of landscapes.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CompositeLandscapeOverviewItem {

    private TrackedObjectType trackedObjectType;
    private String packageName;
    private int existentTrackedObjectsCount;
    private boolean lastObjectIsChanged;
    /**
     * Builder-built rows start with an empty mutable list, because the overview service appends to
     * it directly.
     */
    @Builder.Default
    private List<TrackedObjectExtendedInfo> trackedObjectsExtendedInfo = new ArrayList<>();
}
