/*
 * Produces a unified diff between the whole archive of the version before the import and the
 * archive of the imported version. The shared utility loads both versions, and the raw archive
 * bytes go to the diff facade without being unpacked here.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.common.facade.DiffUtilsComparisonServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * After import on Cloud Integration or API management: unified diff of the archive files from the
 * version before the import to the imported version.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ImportedVersionVsVersionBeforeImportCpiOrApiMgmtBundleDiffComparator implements TransportItemComparator<String> {

    /**
     * Used only to find the imported version and its predecessor with payloads.
     */
    private final TrackedObjectDao trackedObjectDao;
    private final DiffUtilsComparisonServiceFacade diffUtilsComparisonServiceFacade;

    @Override
    public String compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        Pair<TrackedObject, TrackedObject> versionBeforeImportAndImportedVersion = TransportItemComparisonUtils.getVersionBeforeImportAndImportedVersion(
            transportEntitiesContext,
            trackedObjectDao,
            batchMode
        );
        // The left archive is null when the imported version has no previous version or that
        // version has no payload entry; the bytes are passed exactly as stored.
        return diffUtilsComparisonServiceFacade.buildUnifiedDiffBetweenTwoZipArchives(
            TransportItemComparisonUtils.getPayload(versionBeforeImportAndImportedVersion.getLeft()),
            TransportItemComparisonUtils.getPayload(versionBeforeImportAndImportedVersion.getRight())
        );
    }

}
