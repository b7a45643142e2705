/*
 * Holds the extra details shown alongside a tracked object's short info: the full object, its last
 * result status, a test run count and a list of iflow configuration differences. Only the short
 * info is set by the constructor; the rest are filled in through setters.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.enumeration.ResultStatus;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TrackedObjectExtendedInfo {

    private TrackedObjectShortInfo trackedObjectShortInfo;
    private TrackedObject trackedObject;
    private ResultStatus lastResult;
    private Integer testRunsCount;
    private List<String> iflowConfigurationDifferences;

    /**
     * All fields except the short info start as null until they are set.
     */
    public TrackedObjectExtendedInfo(TrackedObjectShortInfo trackedObjectShortInfo) {
        this.trackedObjectShortInfo = trackedObjectShortInfo;
    }

    /**
     * Creates an empty list on first access, so callers can add to the returned list directly, and
     * a null passed to the setter is replaced on the next read.
     */
    public List<String> getIflowConfigurationDifferences() {
        if (iflowConfigurationDifferences == null) {
            iflowConfigurationDifferences = new ArrayList<>();
        }
        return iflowConfigurationDifferences;
    }
}
