/*
 * Groups tracked-object and CPI-endpoint pairs into a source list and a target list. Each getter
 * creates an empty ArrayList when its field is null and stores it, so callers can add to the
 * returned list directly and never get null. The Lombok setters can replace a list or set it to
 * null, and the next getter call then starts a fresh empty list.
 */
package com.garravan.irt.common.dto.cpiendpoint;

import com.garravan.irt.common.model.CpiEndpoint;
import com.garravan.irt.common.model.TrackedObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class CpiEndpointsLinkingData {

    private List<TrackedObjectWithCpiEndpoint> sourceTrackedObjects;
    private List<TrackedObjectWithCpiEndpoint> targetTrackedObjects;

    public List<TrackedObjectWithCpiEndpoint> getSourceTrackedObjects() {
        if (sourceTrackedObjects == null) {
            sourceTrackedObjects = new ArrayList<>();
        }
        return sourceTrackedObjects;
    }

    public List<TrackedObjectWithCpiEndpoint> getTargetTrackedObjects() {
        if (targetTrackedObjects == null) {
            targetTrackedObjects = new ArrayList<>();
        }
        return targetTrackedObjects;
    }

    @Setter
    @Getter
    @ToString
    @NoArgsConstructor
    public static class TrackedObjectWithCpiEndpoint implements Serializable {

        private TrackedObject trackedObject;
        private CpiEndpoint cpiEndpoint;

        public TrackedObjectWithCpiEndpoint(TrackedObject trackedObject, CpiEndpoint cpiEndpoint) {
            this.trackedObject = trackedObject;
            this.cpiEndpoint = cpiEndpoint;
        }
    }
}
