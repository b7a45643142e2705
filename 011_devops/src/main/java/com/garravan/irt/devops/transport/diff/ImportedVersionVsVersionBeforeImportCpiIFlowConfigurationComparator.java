/*
 * Compares the externalized parameters of the imported version with those of the version it
 * replaced. It loads both versions through the shared utility, reads each archive's
 * parameters.prop into a sorted map, and returns a change log with one entry for each added,
 * removed or changed parameter.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

/**
 * After import on Cloud Integration: changes of the externalized parameters from the version
 * before the import to the imported one.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ImportedVersionVsVersionBeforeImportCpiIFlowConfigurationComparator implements TransportItemComparator<List<TransportChangeLogEntry>> {

    private final TrackedObjectDao trackedObjectDao;

    @Override
    public List<TransportChangeLogEntry> compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        // The left element is null when the imported version has no previous version.
        Pair<TrackedObject, TrackedObject> versionBeforeImportAndImportedVersion = TransportItemComparisonUtils.getVersionBeforeImportAndImportedVersion(
            transportEntitiesContext,
            trackedObjectDao,
            batchMode
        );
        // A missing predecessor or payload gives an empty old map, so every parameter of the
        // imported version is reported as added. For example, an imported version with a=1 and b=2
        // and no predecessor yields two creation entries.
        return TransportItemComparisonUtils.compareIFlowConfigurations(
            TransportItemComparisonUtils.readIFlowConfiguration(TransportItemComparisonUtils.getPayload(versionBeforeImportAndImportedVersion.getLeft())),
            TransportItemComparisonUtils.readIFlowConfiguration(TransportItemComparisonUtils.getPayload(versionBeforeImportAndImportedVersion.getRight()))
        );
    }

}
