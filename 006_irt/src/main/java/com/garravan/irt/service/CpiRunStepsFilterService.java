/*
 * Reports run-step filter entries that match no model step of the integration object's tracked
 * iflows. Both public methods take the filter from their configuration and share one private
 * check, which loads the iflow map from TrackedObjectsUtilsService once, tests each entry and
 * builds one warning text; hasModelStep looks the step id up in each iflow's map of model step ids
 * to names.
 */
package com.garravan.irt.service;

import com.garravan.irt.changetracking.TrackedObjectsUtilsService;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Checks the run steps filter of a test or recording configuration against the model steps of the
 * iflows the integration object tracks.
 */
@Slf4j
@Service
public class CpiRunStepsFilterService {

    private final TrackedObjectsUtilsService trackedObjectsUtilsService;

    public CpiRunStepsFilterService(TrackedObjectsUtilsService trackedObjectsUtilsService) {
        this.trackedObjectsUtilsService = trackedObjectsUtilsService;
    }

    public String getWarningAboutNotFoundRunStepIdsForTestConfig(IntegrationObject integrationObject,
                                                                 IntegrationObject.TestConfiguration testConfiguration,
                                                                 boolean batchMode) {
        // A missing configuration means nothing to check, so no warning.
        return testConfiguration == null ? null
            : getWarningAboutNotFoundRunStepIds(integrationObject, testConfiguration.getRunStepsFilter(), batchMode);
    }

    public String getWarningAboutNotFoundRunStepIdsForRecordingConfig(IntegrationObject integrationObject,
                                                                      IntegrationObject.RecordingConfiguration recordingConfiguration,
                                                                      boolean batchMode) {
        return recordingConfiguration == null ? null
            : getWarningAboutNotFoundRunStepIds(integrationObject, recordingConfiguration.getRunStepsFilter(), batchMode);
    }

    /**
     * Filter entries are "modelStepId|activity" or "iflowName|modelStepId|activity". An entry
     * whose model step id no tracked iflow (or not the named one) has is reported; null when all
     * are found or the filter is empty.
     */
    private String getWarningAboutNotFoundRunStepIds(IntegrationObject integrationObject, Set<String> runStepsFilter, boolean batchMode) {
        if (CollectionUtils.isEmpty(runStepsFilter)) {
            return null;
        }
        // Loaded once per call and reused for every entry; three-part entries look up their first
        // part in it.
        Map<String, TrackedObject> iflowTrackedObjectMap = trackedObjectsUtilsService.getIflowTrackedObjectsMap(integrationObject, batchMode);
        List<String> notFoundRunStepIds = new ArrayList<>();
        for (String runStep : runStepsFilter) {
            // splitPreserveAllTokens keeps empty parts, so "a||b" gives three parts with an empty
            // middle rather than two.
            String[] parts = StringUtils.splitPreserveAllTokens(runStep, '|');
            // An entry that splits into no parts is skipped rather than reported.
            if (parts == null || parts.length == 0) {
                continue;
            }
            boolean found;
            // Example: "Flow1|Step_2|send" checks only iflow Flow1 for Step_2, while "Step_2|send"
            // passes if any tracked iflow has Step_2; an unknown iflow name counts as not found.
            if (parts.length >= 3) {
                TrackedObject iflowTrackedObject = iflowTrackedObjectMap.get(parts[0]);
                found = iflowTrackedObject != null && hasModelStep(iflowTrackedObject, parts[1]);
            } else {
                found = hasModelStep(iflowTrackedObjectMap.values(), parts[0]);
            }
            if (!found) {
                notFoundRunStepIds.add(runStep);
            }
        }
        if (notFoundRunStepIds.isEmpty()) {
            return null;
        }
        // Entries appear in the set's iteration order, joined by commas, after the object's title.
        String warning = String.format("Run steps from the filter are not found in the iflows of %s: %s",
            integrationObject.getTitle(), String.join(", ", notFoundRunStepIds));
        log.debug(warning);
        return warning;
    }

    private boolean hasModelStep(Collection<TrackedObject> iflowTrackedObjects, String modelStepId) {
        return iflowTrackedObjects.stream().anyMatch(trackedObject -> hasModelStep(trackedObject, modelStepId));
    }

    private boolean hasModelStep(TrackedObject iflowTrackedObject, String modelStepId) {
        // Only the keys of the model step map count; step names aren't compared.
        return iflowTrackedObject.getDeserializedAdditionalData().getModelStepIdToStepName().containsKey(modelStepId);
    }
}
