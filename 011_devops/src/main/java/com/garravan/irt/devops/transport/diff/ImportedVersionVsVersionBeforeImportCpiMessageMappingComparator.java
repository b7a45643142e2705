/*
 * Compares the mapping definition of the imported version with that of the version it replaced. It
 * loads both versions through the shared utility and passes the .mmap entry of each archive to the
 * comparison facade as XML, with simplified mode off.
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

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * After import on Cloud Integration: diff of the mapping definition from the version before the
 * import to the imported version.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ImportedVersionVsVersionBeforeImportCpiMessageMappingComparator implements TransportItemComparator<DiffReport> {

    /**
     * Used only to find the imported version and its predecessor with payloads.
     */
    private final TrackedObjectDao trackedObjectDao;
    /**
     * Builds the XML diff report from the two mapping files.
     */
    private final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade;

    @Override
    public DiffReport compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        Pair<TrackedObject, TrackedObject> versionBeforeImportAndImportedVersion = TransportItemComparisonUtils.getVersionBeforeImportAndImportedVersion(
            transportEntitiesContext,
            trackedObjectDao,
            batchMode
        );
        // Throws when the imported version's archive has no .mmap entry. The old mapping may be
        // null when there is no predecessor or when its archive has no such entry.
        return TransportItemComparisonUtils.buildMessageMappingDiffReport(
            trackedObjectsComparisonServiceFacade,
            versionBeforeImportAndImportedVersion.getLeft(),
            versionBeforeImportAndImportedVersion.getRight()
        );
    }

}
