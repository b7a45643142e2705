/*
 * Lists the externalized-parameter changes an import would make. Both versions are loaded with
 * payload, the target one by the technical name from the transport context. Each payload is read
 * into an iFlow configuration, and the two configurations are compared into change log entries.
 * The request is only logged and batchMode is handed to both loads.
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

import org.springframework.stereotype.Component;

/**
 * Before import on Cloud Integration: changes of the externalized parameters from the current
 * target version to the version to upload. Without a target version every parameter is new.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class VersionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator implements TransportItemComparator<List<TransportChangeLogEntry>> {

    /**
     * The only dependency; parameter reading and comparison go through static helpers.
     */
    private final TrackedObjectDao trackedObjectDao;

    @Override
    public List<TransportChangeLogEntry> compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        TrackedObject versionToUpload = TransportItemComparisonUtils.getSourceVersionWithPayload(transportEntitiesContext, trackedObjectDao, batchMode);
        TrackedObject currentTargetVersion = TransportItemComparisonUtils.findCurrentTargetVersionWithPayload(
            transportEntitiesContext,
            trackedObjectDao,
            TransportItemComparisonUtils.getTargetTechnicalName(transportEntitiesContext),
            batchMode
        );
        // Both payloads are parsed before comparing: the current target first as the old state and
        // the version to upload second as the new state. This order decides whether an entry reads
        // as added, removed or changed.
        return TransportItemComparisonUtils.compareIFlowConfigurations(
            TransportItemComparisonUtils.readIFlowConfiguration(TransportItemComparisonUtils.getPayload(currentTargetVersion)),
            TransportItemComparisonUtils.readIFlowConfiguration(TransportItemComparisonUtils.getPayload(versionToUpload))
        );
    }

}
