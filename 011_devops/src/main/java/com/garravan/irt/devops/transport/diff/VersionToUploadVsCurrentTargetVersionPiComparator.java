/*
 * Diffs a PI object's payload before import. It loads the version to upload, then looks for the
 * target's current version under the upload version's own name, so no renaming is applied, and
 * diffs the two. The target lookup depends on the source version, so the loads must stay in this
 * order.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.DiffReport;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Before import on PI: payload diff from the object's current version on the target system (same
 * name as on the source) to the version to upload.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class VersionToUploadVsCurrentTargetVersionPiComparator implements TransportItemComparator<DiffReport> {

    private final TrackedObjectDao trackedObjectDao;
    private final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade;

    @Override
    public DiffReport compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        TrackedObject versionToUpload = TransportItemComparisonUtils.getSourceVersionWithPayload(transportEntitiesContext, trackedObjectDao, batchMode);
        // versionToUpload must be non-null at this point, since its name is read directly as the
        // lookup key.
        TrackedObject currentTargetVersion = TransportItemComparisonUtils.findCurrentTargetVersionWithPayload(
            transportEntitiesContext,
            trackedObjectDao,
            versionToUpload.getName(),
            batchMode
        );
        // A fixed false: the request's comparison mode is not consulted, the same as in the API
        // management comparator.
        return TransportItemComparisonUtils.buildPayloadDiffReport(trackedObjectsComparisonServiceFacade, currentTargetVersion, versionToUpload, false);
    }

}
