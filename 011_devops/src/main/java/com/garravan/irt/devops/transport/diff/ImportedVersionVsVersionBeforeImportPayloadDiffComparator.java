/*
 * Builds a structured diff report for an object after it has been imported. It loads the version
 * now on the target system and the version it replaced, both with their payloads. It works out the
 * file type from both sides and passes both decompressed payloads to the comparison facade. When
 * the imported version has no predecessor, null is passed for the older side throughout.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.facade.TrackedObjectsComparisonServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ImportedVersionVsVersionBeforeImportPayloadDiffComparator implements TransportItemComparator<DiffReport> {

    private final BlobStoreEntryDao blobStoreEntryDao;
    private final TrackedObjectDao trackedObjectDao;
    private final TrackedObjectsComparisonServiceFacade trackedObjectsComparisonServiceFacade;

    @Override
    public DiffReport compare(
        CompareObjectsRequest compareObjectsRequest,
        TransportEntitiesContext transportEntitiesContext,
        boolean batchMode
    ) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        // The target transport item's tracked object id points at the version created by the
        // import. It is loaded within the request's organization and with its payload, because
        // both the file type and the diff need the payload entry.
        TrackedObject importedVersionOfTrackedObjectOnTargetSystem = trackedObjectDao.getByIdAndOrganizationIdWithPayload(
            transportEntitiesContext.getTargetTransportItem().getTrackedObjectId(),
            transportEntitiesContext.getOrganizationId(),
            batchMode
        );
        // Stays null when the imported version carries no previous version id, as when the object
        // did not exist on the target before. Every later use of it is guarded against null.
        TrackedObject previousVersionOfTrackedObjectOnTargetSystem = null;
        if (importedVersionOfTrackedObjectOnTargetSystem.getPreviousVersionId() != null) {
            previousVersionOfTrackedObjectOnTargetSystem = trackedObjectDao.getByIdAndOrganizationIdWithPayload(
                importedVersionOfTrackedObjectOnTargetSystem.getPreviousVersionId(),
                transportEntitiesContext.getOrganizationId(),
                batchMode
            );
        }
        // The file type comes from the imported version's payload entry, object type and registry
        // type, plus the content types of both sides. The older content type is null when there is
        // no previous version.
        FileType fileType = trackedObjectsComparisonServiceFacade.defineFileType(
            importedVersionOfTrackedObjectOnTargetSystem.getPayloadEntry(),
            importedVersionOfTrackedObjectOnTargetSystem.getObjectType(),
            importedVersionOfTrackedObjectOnTargetSystem.getRegistryType(),
            importedVersionOfTrackedObjectOnTargetSystem.getDeserializedAdditionalData().getContentType(),
            previousVersionOfTrackedObjectOnTargetSystem != null ? previousVersionOfTrackedObjectOnTargetSystem.getDeserializedAdditionalData().getContentType() : null
        );
        // The wall-clock start is used only for the debug timing logged after the comparison.
        long comparisonStartTime = System.currentTimeMillis();
        // The older version and its payload go first and the imported one second, so the report
        // reads as before-import against after-import. The two nulls and the identification rules
        // built from the object type are passed as they are. The last flag is true only for
        // SIMPLIFIED_PAYLOAD_DIFF, so the PRO path, which allows only PAYLOAD_DIFF, always passes
        // false.
        DiffReport diffReport = trackedObjectsComparisonServiceFacade.compareAndBuildReport(
            previousVersionOfTrackedObjectOnTargetSystem,
            importedVersionOfTrackedObjectOnTargetSystem,
            previousVersionOfTrackedObjectOnTargetSystem != null ? previousVersionOfTrackedObjectOnTargetSystem.getPayloadEntry().getDecompressedPayload() : null,
            importedVersionOfTrackedObjectOnTargetSystem.getPayloadEntry().getDecompressedPayload(),
            importedVersionOfTrackedObjectOnTargetSystem.getName(),
            importedVersionOfTrackedObjectOnTargetSystem.getSwcName(),
            fileType,
            null,
            null,
            CollectionItemIdentificationRulesFactory.createForType(importedVersionOfTrackedObjectOnTargetSystem.getObjectType()),
            ComparisonMode.SIMPLIFIED_PAYLOAD_DIFF.equals(compareObjectsRequest.getComparisonMode())
        );
        log.debug("Comparison of object {} completed in {} ms", importedVersionOfTrackedObjectOnTargetSystem.getName(), System.currentTimeMillis() - comparisonStartTime);
        return diffReport;
    }

}
