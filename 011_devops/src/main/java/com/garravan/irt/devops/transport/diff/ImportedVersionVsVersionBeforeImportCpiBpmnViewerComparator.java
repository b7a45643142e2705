/*
 * Compares the imported version with the version it replaced by showing the flow model XML of
 * both. The shared utility loads both objects with their payloads and then reads each archive's
 * .iflw entry into a BpmnViewerComparisonResult.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * After import on Cloud Integration: the flow models of the version before the import and of the
 * imported version.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ImportedVersionVsVersionBeforeImportCpiBpmnViewerComparator implements TransportItemComparator<BpmnViewerComparisonResult> {

    private final TrackedObjectDao trackedObjectDao;

    @Override
    public BpmnViewerComparisonResult compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        // Throws when the imported object is missing; the left side is null when the imported
        // version has no predecessor.
        Pair<TrackedObject, TrackedObject> versionBeforeImportAndImportedVersion = TransportItemComparisonUtils.getVersionBeforeImportAndImportedVersion(
            transportEntitiesContext,
            trackedObjectDao,
            batchMode
        );
        // With no predecessor, the old name and old model stay null; a model is also null when its
        // archive has no .iflw entry.
        return TransportItemComparisonUtils.buildBpmnViewerComparisonResult(
            versionBeforeImportAndImportedVersion.getLeft(),
            versionBeforeImportAndImportedVersion.getRight()
        );
    }

}
