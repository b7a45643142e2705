/*
 * Exposes the integration suite migration REST API under /api/integration-suite-migration. Every
 * handler first logs the request at debug level and resolves the caller's organization id through
 * UserServiceFacade. It passes that id along, so each lookup or update is scoped to that
 * organization. Overview, custom mapping and update calls go to IntegrationSuiteMigrationService,
 * while ancestor suggestions and external configurations go to the tracked objects and iFlow
 * configuration facades. Results are wrapped in ResponseDto, either as data or as a success
 * message.
 */
package com.garravan.irt.devops.integrationsuitemigration.rest;

import com.garravan.integration.cpi.entity.runtime_artifacts.CpiExternalConfiguration;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.facade.IFlowConfigurationRetrieverFacade;
import com.garravan.irt.common.facade.TrackedObjectsServiceFacade;
import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.integrationsuitemigration.IntegrationSuiteMigrationService;
import com.garravan.irt.devops.integrationsuitemigration.dto.CustomMappingData;
import com.garravan.irt.devops.integrationsuitemigration.dto.GetCustomMappingDataListRequest;
import com.garravan.irt.devops.integrationsuitemigration.dto.GetMigrationOverviewRequest;
import com.garravan.irt.devops.integrationsuitemigration.dto.IntegrationSuiteMigrationEntity;
import com.garravan.irt.devops.integrationsuitemigration.dto.SuggestAncestorsRequest;
import com.garravan.irt.devops.integrationsuitemigration.dto.UpdateCustomMappingsRequest;
import com.garravan.irt.rest.dto.ResponseDto;

import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/api/integration-suite-migration")
public class IntegrationSuiteMigrationController {

    /**
     * Injected once through the constructor and never reassigned; these four collaborators keep no
     * per-request state here.
     */
    private final IntegrationSuiteMigrationService integrationSuiteMigrationService;
    private final TrackedObjectsServiceFacade trackedObjectsServiceFacade;
    private final IFlowConfigurationRetrieverFacade iFlowConfigurationRetrieverFacade;
    private final UserServiceFacade userServiceFacade;

    public IntegrationSuiteMigrationController(
        IntegrationSuiteMigrationService integrationSuiteMigrationService,
        @Qualifier("trackedObjectsService") TrackedObjectsServiceFacade trackedObjectsServiceFacade,
        IFlowConfigurationRetrieverFacade iFlowConfigurationRetrieverFacade,
        UserServiceFacade userServiceFacade
    ) {
        this.integrationSuiteMigrationService = integrationSuiteMigrationService;
        this.trackedObjectsServiceFacade = trackedObjectsServiceFacade;
        this.iFlowConfigurationRetrieverFacade = iFlowConfigurationRetrieverFacade;
        this.userServiceFacade = userServiceFacade;
    }

    @PostMapping(
        value = "/overview",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getOverview(@RequestBody GetMigrationOverviewRequest request) {
        log.debug("POST /api/integration-suite-migration/overview. Request body: {}", request);
        List<IntegrationSuiteMigrationEntity> integrationSuiteMigrationEntities = integrationSuiteMigrationService.getIntegrationSuiteMigrationEntities(
            request.getMigrationCompositeLandscapeId(),
            request.getTargetCompositeLandscapeId(),
            userServiceFacade.retrieveOrganizationId()
        );
        return ResponseDto.create().data(integrationSuiteMigrationEntities);
    }

    @PostMapping(
        value = "/custom-mapping-data",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getCustomMappingDataList(@RequestBody GetCustomMappingDataListRequest request) {
        log.debug("POST /api/integration-suite-migration/custom-mapping-data. Request body: {}", request);
        List<CustomMappingData> customMappingDataList = integrationSuiteMigrationService.getCustomMappingDataList(
            request.getMigrationCompositeLandscapeId(),
            request.getTrackedObjectIds(),
            userServiceFacade.retrieveOrganizationId()
        );
        return ResponseDto.create().data(customMappingDataList);
    }

    @PutMapping(
        value = "/update-custom-mappings",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTLandscapeManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto updateCustomMappings(@RequestBody UpdateCustomMappingsRequest request) {
        log.debug("PUT /api/integration-suite-migration/update-custom-mappings. Request body: {}", request);
        integrationSuiteMigrationService.updateCustomMappings(
            request,
            userServiceFacade.retrieveOrganizationId()
        );
        return ResponseDto.create().message("Custom mappings were successfully updated");
    }

    @PostMapping(
        value = "/suggest-ancestors",
        consumes = MediaType.APPLICATION_JSON_VALUE,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto searchSuggestedAncestors(@RequestBody SuggestAncestorsRequest request) {
        log.debug("POST /api/integration-suite-migration/suggest-ancestors. Request body: {}", request);
        // Criteria are built fresh for each request and scoped to the caller's organization
        // through the constructor argument.
        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(userServiceFacade.retrieveOrganizationId());
        trackedObjectSearchCriteria.setObjectNames(request.getTrackedObjectNames());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW));
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);

        List<TrackedObject> trackedObjects = trackedObjectsServiceFacade.searchByCriteria(
            trackedObjectSearchCriteria,
            false,
            false
        );
        return ResponseDto.create().data(trackedObjects);
    }

    @GetMapping(
        value = "/cpi-external-configurations/{iflowId}",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getCpiExternalConfigurations(@PathVariable("iflowId") String iflowId) {
        log.debug("GET /api/integration-suite-migration/cpi-external-configurations/{}", iflowId);
        // All three lookups share this one batchMode value, so they all run in non-batch mode.
        final boolean batchMode = false;
        String organizationId = userServiceFacade.retrieveOrganizationId();
        final TrackedObject iFlowTrackedObject = trackedObjectsServiceFacade.getObjectByIdAndOrganizationId(iflowId, organizationId, batchMode);
        TrackedObject iFlowConfigurationTrackedObject = trackedObjectsServiceFacade.getIFlowConfigurationTrackedObject(iFlowTrackedObject, batchMode);
        List<CpiExternalConfiguration> cpiExternalConfigurations = iFlowConfigurationRetrieverFacade.getIFlowExternalConfigurationsFromDB(iFlowConfigurationTrackedObject, batchMode);
        // If the retriever returns null, the response carries an empty list instead, so clients
        // get an array in data.
        return ResponseDto.create().data(cpiExternalConfigurations != null ? cpiExternalConfigurations : Collections.emptyList());
    }
}
