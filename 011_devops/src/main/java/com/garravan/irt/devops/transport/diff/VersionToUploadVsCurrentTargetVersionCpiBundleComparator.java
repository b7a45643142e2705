/*
 * Produces a unified text diff between two archives: the payload of the target's current version,
 * found by the technical name from the transport context, and the payload of the version to
 * upload. Both versions are loaded with payload through the shared helpers, honoring batchMode.
 * The request itself is only logged.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.common.facade.DiffUtilsComparisonServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Before import on Cloud Integration: unified diff of the archive files from the current target
 * version to the version to upload.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class VersionToUploadVsCurrentTargetVersionCpiBundleComparator implements TransportItemComparator<String> {

    private final TrackedObjectDao trackedObjectDao;
    /**
     * Turns the two raw archive payloads into the single diff string this comparator returns.
     */
    private final DiffUtilsComparisonServiceFacade diffUtilsComparisonServiceFacade;

    @Override
    public String compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        TrackedObject versionToUpload = TransportItemComparisonUtils.getSourceVersionWithPayload(transportEntitiesContext, trackedObjectDao, batchMode);
        TrackedObject currentTargetVersion = TransportItemComparisonUtils.findCurrentTargetVersionWithPayload(
            transportEntitiesContext,
            trackedObjectDao,
            TransportItemComparisonUtils.getTargetTechnicalName(transportEntitiesContext),
            batchMode
        );
        // Argument order sets the direction: the current target payload is passed first as the
        // base and the version to upload second, so swapping them would invert every reported
        // change.
        return diffUtilsComparisonServiceFacade.buildUnifiedDiffBetweenTwoZipArchives(
            TransportItemComparisonUtils.getPayload(currentTargetVersion),
            TransportItemComparisonUtils.getPayload(versionToUpload)
        );
    }

}
