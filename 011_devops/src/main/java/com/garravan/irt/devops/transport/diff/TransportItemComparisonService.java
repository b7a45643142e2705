/*
 * Serves object comparison requests for a transport item. It checks the organization's licence,
 * builds the transport context, and picks one of thirteen injected comparators by target platform,
 * comparison mode and whether the import has finished. Before import, a comparator that compares
 * the version to upload with the current target version runs; after import, one that compares the
 * imported version with the version before import runs. The chosen comparator's result is returned
 * as Object, because comparators produce different types, such as DiffReport or String.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.devops.transport.TransportEntitiesContextFactory;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;
import com.garravan.irt.service.LicenseService;

import java.util.Arrays;
import java.util.Collections;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class TransportItemComparisonService {

    /**
     * Builds the transport context from the item id. The platform and import status are read from
     * it here, and the whole context is handed to the chosen comparator.
     */
    private final TransportEntitiesContextFactory transportEntitiesContextFactory;

    /**
     * These comparators are used while the item is not yet imported, one for each combination of
     * platform and mode they cover.
     */
    private final VersionToUploadVsCurrentTargetVersionPiComparator versionToUploadVsCurrentTargetVersionPiComparator;
    private final VersionToUploadVsCurrentTargetVersionCpiPayloadComparator versionToUploadVsCurrentTargetVersionCpiPayloadComparator;
    private final VersionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator versionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator;
    private final VersionToUploadVsCurrentTargetVersionCpiBpmnViewerComparator versionToUploadVsCurrentTargetVersionCpiBpmnViewerComparator;
    private final VersionToUploadVsCurrentTargetVersionCpiBundleComparator versionToUploadVsCurrentTargetVersionCpiBundleComparator;
    private final VersionToUploadVsCurrentTargetVersionCpiMessageMappingComparator versionToUploadVsCurrentTargetVersionCpiMessageMappingComparator;
    private final VersionToUploadVsCurrentTargetVersionApiMgmtComparator versionToUploadVsCurrentTargetVersionApiMgmtComparator;
    private final VersionToUploadVsCurrentTargetVersionApiMgmtBundleComparator versionToUploadVsCurrentTargetVersionApiMgmtBundleComparator;

    /**
     * These comparators are used once the import is complete. The payload-diff one is shared by
     * all three platforms, and the bundle one by CPI and API Management.
     */
    private final ImportedVersionVsVersionBeforeImportPayloadDiffComparator importedVersionVsVersionBeforeImportPayloadDiffComparator;
    private final ImportedVersionVsVersionBeforeImportCpiIFlowConfigurationComparator importedVersionVsVersionBeforeImportCpiIFlowConfigurationComparator;
    private final ImportedVersionVsVersionBeforeImportCpiBpmnViewerComparator importedVersionVsVersionBeforeImportCpiBpmnViewerComparator;
    private final ImportedVersionVsVersionBeforeImportCpiMessageMappingComparator importedVersionVsVersionBeforeImportCpiMessageMappingComparator;
    private final ImportedVersionVsVersionBeforeImportCpiOrApiMgmtBundleDiffComparator importedVersionVsVersionBeforeImportCpiOrApiMgmtBundleDiffComparator;
    private final LicenseService licenseService;

    /**
     * Returns Object because the result type depends on the chosen comparator. A caller must know
     * which platform and mode it asked for in order to cast the result.
     */
    public Object compareObjects(CompareObjectsRequest compareObjectsRequest, String organizationId) {
        log.debug("#compareObjects(CompareObjectsRequest compareObjectsRequest, String organizationId): {}, {}", compareObjectsRequest, organizationId);

        // Interactive requests always run with batchMode false, and the flag is passed unchanged
        // to the comparator.
        boolean batchMode = false;

        // The licence check runs first, before the context is built or any comparator is chosen.
        licenseService.validateDevOpsOrDocumentationLicenseEndDate(organizationId, true, false);
        TransportEntitiesContext transportEntitiesContext = transportEntitiesContextFactory.create(compareObjectsRequest.getTransportItemId(), organizationId, false);

        Platform platform = transportEntitiesContext.getTargetAgent().getPlatform();
        TransportItem targetTransportItem = transportEntitiesContext.getTargetTransportItem();
        // The import counts as complete when the item imported successfully, or when another
        // transport handled it and it still points at a tracked object. For example,
        // HANDLED_BY_ANOTHER_TRANSPORT with a null tracked object id yields false, so a
        // before-import comparator is chosen. The non-null check matters because the after-import
        // payload comparator loads the object by that id.
        boolean isImportCompleted = targetTransportItem.getStatus().equals(TransportItemStatus.IMPORTED_SUCCESSFULLY)
            || (targetTransportItem.getStatus().equals(TransportItemStatus.HANDLED_BY_ANOTHER_TRANSPORT) && targetTransportItem.getTrackedObjectId() != null);

        // The comparator is chosen from the request's mode and the platform read from the target
        // agent. The request itself is passed on as well, because the comparator may read the mode
        // again.
        TransportItemComparator<?> transportItemComparator = chooseComparator(compareObjectsRequest.getComparisonMode(), platform, isImportCompleted);
        Object diffString = transportItemComparator.compare(compareObjectsRequest, transportEntitiesContext, batchMode);

        return diffString;
    }

    /**
     * Dispatches on platform first. Any platform other than PRO, CPI or API_MANAGEMENT is rejected
     * with IllegalArgumentException.
     */
    private TransportItemComparator<?> chooseComparator(ComparisonMode comparisonMode, Platform platform, boolean isImportCompleted) {
        TransportItemComparator<?> transportItemComparator;
        switch (platform) {
            case PRO:
                transportItemComparator = choosePiComparator(comparisonMode, isImportCompleted);
                break;
            case CPI:
                transportItemComparator = chooseCpiComparator(comparisonMode, isImportCompleted);
                break;
            case API_MANAGEMENT:
                transportItemComparator = chooseApiMgmtComparator(comparisonMode, isImportCompleted);
                break;
            default:
                throw new IllegalArgumentException("Unexpected platform: " + platform);
        }
        return transportItemComparator;
    }

    /**
     * PRO supports only PAYLOAD_DIFF. A null mode also fails this check, because the singleton
     * list does not contain null.
     */
    private TransportItemComparator<?> choosePiComparator(ComparisonMode comparisonMode, boolean isImportCompleted) {
        new Validator<IllegalArgumentException>(IllegalArgumentException::new, false, "")
            .requireObjectMatchesCriteria(
                comparisonMode,
                Collections.singletonList(ComparisonMode.PAYLOAD_DIFF)::contains,
                "Comparison mode must be PAYLOAD_DIFF for PRO platform"
            );
        // For PRO, the after-import side is the shared payload-diff comparator, so a completed
        // import yields a DiffReport.
        return isImportCompleted ?
            importedVersionVsVersionBeforeImportPayloadDiffComparator :
            versionToUploadVsCurrentTargetVersionPiComparator;
    }

    /**
     * CPI accepts the widest set of modes and has no up-front validation. The switch throws for
     * any unlisted mode, and a null mode causes a NullPointerException in the enum switch.
     */
    private TransportItemComparator<?> chooseCpiComparator(ComparisonMode comparisonMode, boolean isImportCompleted) {
        TransportItemComparator<?> transportItemComparator;
        switch (comparisonMode) {
            // Both payload modes share the same comparators. After import, the difference reaches
            // the comparison only through the simplified flag that the payload-diff comparator
            // derives from the request.
            case PAYLOAD_DIFF:
            case SIMPLIFIED_PAYLOAD_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportPayloadDiffComparator
                    : versionToUploadVsCurrentTargetVersionCpiPayloadComparator;
                break;
            case IFLOW_CONFIGURATION_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportCpiIFlowConfigurationComparator
                    : versionToUploadVsCurrentTargetVersionCpiIFlowConfigurationComparator;
                break;
            case BPMN_VIEWER_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportCpiBpmnViewerComparator
                    : versionToUploadVsCurrentTargetVersionCpiBpmnViewerComparator;
                break;
            // For example, CPI with BUNDLE_DIFF after import uses the same bundle comparator as
            // API Management, while before import it uses a CPI-specific one.
            case BUNDLE_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportCpiOrApiMgmtBundleDiffComparator
                    : versionToUploadVsCurrentTargetVersionCpiBundleComparator;
                break;
            case MESSAGE_MAPPING_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportCpiMessageMappingComparator
                    : versionToUploadVsCurrentTargetVersionCpiMessageMappingComparator;
                break;
            default:
                throw new IllegalArgumentException("Unexpected mode for CPI: " + comparisonMode);
        }
        return transportItemComparator;
    }

    /**
     * API Management allows only PAYLOAD_DIFF and BUNDLE_DIFF. The check rejects
     * SIMPLIFIED_PAYLOAD_DIFF, the CPI-only modes and null before the switch, so the switch needs
     * only these two cases.
     */
    private TransportItemComparator<?> chooseApiMgmtComparator(ComparisonMode comparisonMode, boolean isImportCompleted) {
        new Validator<IllegalArgumentException>(IllegalArgumentException::new, false, "")
            .requireObjectMatchesCriteria(
                comparisonMode,
                Arrays.asList(
                    ComparisonMode.PAYLOAD_DIFF,
                    ComparisonMode.BUNDLE_DIFF
                )::contains,
                "Comparison mode must be either PAYLOAD_DIFF or BUNDLE_DIFF for Api Mgmt platform"
            );
        TransportItemComparator<?> transportItemComparator;
        switch (comparisonMode) {
            // After import, API Management payload diffs use the same comparator as PRO and CPI,
            // so the result is a DiffReport.
            case PAYLOAD_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportPayloadDiffComparator
                    : versionToUploadVsCurrentTargetVersionApiMgmtComparator;
                break;
            case BUNDLE_DIFF:
                transportItemComparator = isImportCompleted
                    ? importedVersionVsVersionBeforeImportCpiOrApiMgmtBundleDiffComparator
                    : versionToUploadVsCurrentTargetVersionApiMgmtBundleComparator;
                break;
            default:
                throw new IllegalArgumentException("Unexpected mode for API Mgmt: " + comparisonMode);
        }
        return transportItemComparator;
    }

}
