/*
 * Both public overloads unwrap a test or recording configuration into its selection strategy and
 * filter set and hand them to one private check, so the two configuration kinds always follow the
 * same matching rules. A missing configuration lets every step pass.
 */
package com.garravan.irt.util;

import com.garravan.irt.common.model.IntegrationObject.RecordingConfiguration;
import com.garravan.irt.common.model.IntegrationObject.TestConfiguration;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.RunStepsSelectionStrategy;

import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Decides whether a CPI run step (attachment name and activity) passes the run steps filter of a
 * test or recording configuration. Filter entries are "attachmentName|activity", optionally
 * preceded by the iFlow name: "iflowName|attachmentName|activity".
 */
public final class CpiRunStepsFilterUtils {

    private CpiRunStepsFilterUtils() {
    }

    public static boolean checkIfParametersSatisfyToFilter(TestConfiguration testConfiguration, TrackedObject trackedObject, String attachmentName, String activity) {
        if (testConfiguration == null) {
            return true;
        }
        return checkIfParametersSatisfyToFilter(testConfiguration.getRunStepsSelectionStrategy(), testConfiguration.getRunStepsFilter(), trackedObject, attachmentName, activity);
    }

    public static boolean checkIfParametersSatisfyToFilter(RecordingConfiguration recordingConfiguration, TrackedObject trackedObject, String attachmentName, String activity) {
        if (recordingConfiguration == null) {
            return true;
        }
        return checkIfParametersSatisfyToFilter(recordingConfiguration.getRunStepsSelectionStrategy(), recordingConfiguration.getRunStepsFilter(), trackedObject, attachmentName, activity);
    }

    /**
     * An empty filter lets every step pass. INCLUDE_RUN_STEPS passes listed steps only,
     * EXCLUDE_RUN_STEPS (and no strategy) passes all but the listed ones.
     */
    private static boolean checkIfParametersSatisfyToFilter(RunStepsSelectionStrategy strategy, Set<String> runStepsFilter, TrackedObject trackedObject, String attachmentName, String activity) {
        // CollectionUtils.isEmpty is also true for a null filter, so an unset filter passes every
        // step as well.
        if (CollectionUtils.isEmpty(runStepsFilter)) {
            return true;
        }
        // The step is looked up first by its two-part key and then by the key prefixed with the
        // tracked object's name; e.g. attachment "A", activity "B" and object "F" match either
        // entry "A|B" or "F|A|B".
        String step = attachmentName + "|" + activity;
        // Without a tracked object only the two-part form can match, so three-part entries are
        // then ignored.
        boolean listed = runStepsFilter.contains(step)
            || trackedObject != null && runStepsFilter.contains(trackedObject.getName() + "|" + step);
        // Any strategy other than INCLUDE_RUN_STEPS, null included, inverts the match; with filter
        // {"F|A|B"}, step A|B of F passes under INCLUDE and is dropped otherwise.
        return strategy == RunStepsSelectionStrategy.INCLUDE_RUN_STEPS ? listed : !listed;
    }
}
