/*
 * Produces a unified text diff between the API Management bundle that an upload would create on
 * the target and the latest bundle already stored for that object. It resolves the target object
 * id and name from the source object and landscape, then builds the new model from them. It loads
 * the newest stored target model under the same id and diffs the two bundled archives.
 */
package com.garravan.irt.devops.transport.diff;

import com.garravan.irt.common.facade.DiffUtilsComparisonServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.apimanagementobjectmodel.ApiManagementObjectModel;
import com.garravan.irt.devops.transport.apimgmt.ApiManagementObjectModelFactory;
import com.garravan.irt.devops.transport.apimgmt.ApiManagementTransportUtils;
import com.garravan.irt.devops.transport.dto.TransportEntitiesContext;
import com.garravan.irt.devops.transport.dto.request.CompareObjectsRequest;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class VersionToUploadVsCurrentTargetVersionApiMgmtBundleComparator implements TransportItemComparator<String> {

    private final ApiManagementObjectModelFactory apiManagementObjectModelFactory;
    private final DiffUtilsComparisonServiceFacade diffUtilsComparisonServiceFacade;

    @Override
    public String compare(CompareObjectsRequest compareObjectsRequest, TransportEntitiesContext transportEntitiesContext, boolean batchMode) {
        log.debug("#compare(...): {}, {}", compareObjectsRequest, batchMode);
        TrackedObject sourceTrackedObject = transportEntitiesContext.getSourceTrackedObject();
        // The id is resolved once and reused for both building the new model and looking up the
        // stored one, so both sides refer to the same target object.
        ApiManagementTransportUtils.ApiManagementObjectIdAndName newApiMgmtObjectIdAndName = ApiManagementTransportUtils.getNewApiManagementObjectIdAndName(
            sourceTrackedObject,
            transportEntitiesContext.getLandscape(),
            transportEntitiesContext.getTargetLandscapeItem()
        );

        ApiManagementObjectModel newApiMgmtModel = apiManagementObjectModelFactory.create(
            transportEntitiesContext,
            newApiMgmtObjectIdAndName.getApiManagementObjectId(),
            newApiMgmtObjectIdAndName.getApiManagementObjectName(),
            true,
            batchMode
        );
        // The result is empty when no model is stored under that id. In that case the empty result
        // is turned into null for the older archive below.
        Optional<ApiManagementObjectModel> existingApiMgmtModel = apiManagementObjectModelFactory.loadLatestTargetObjectModelFromDb(
            transportEntitiesContext,
            newApiMgmtObjectIdAndName.getApiManagementObjectId(),
            batchMode
        );

        // The existing archive goes first and the new one second, which keeps the same
        // before-and-after order as the other comparators.
        return diffUtilsComparisonServiceFacade.buildUnifiedDiffBetweenTwoZipArchives(
            existingApiMgmtModel.map(ApiManagementObjectModel::getBundledModel).orElse(null),
            newApiMgmtModel.getBundledModel()
        );
    }

}
