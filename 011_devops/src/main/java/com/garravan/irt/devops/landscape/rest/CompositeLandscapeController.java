/*
 * Exposes REST endpoints under /api/composite-landscape to search, read, create, update, archive
 * and delete composite landscapes, to generate default parameter mapping rules, and to list
 * overview items for a landscape's tracked objects. Handlers take the caller's organization, name
 * or email from UserServiceFacade, delegate to the search, management, overview or deletion
 * service, and wrap any result in ResponseDto. Create, update, archive and delete are limited by
 * @Secured to the admin and landscape manager roles. The two read endpoints that report an
 * editable flag derive it from those same roles.
 */
package com.garravan.irt.devops.landscape.rest;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.devops.landscape.CompositeLandscapeManagementService;
import com.garravan.irt.devops.landscape.LandscapeDeletionService;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeOverviewService;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeSearchService;
import com.garravan.irt.devops.landscape.dto.request.CreateCompositeLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.request.GenerateDefaultParameterMappingRulesForCompositeLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.request.SearchCompositeLandscapesRequest;
import com.garravan.irt.devops.landscape.dto.request.UpdateCompositeLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.response.CreateCompositeLandscapeResponse;
import com.garravan.irt.devops.landscape.dto.response.UpdateCompositeLandscapeResponse;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.rest.dto.ResponseDto;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

@Slf4j
@RestController
@RequestMapping("/api/composite-landscape")
@RequiredArgsConstructor
public class CompositeLandscapeController {

    private final CompositeLandscapeSearchService compositeLandscapeSearchService;
    private final CompositeLandscapeManagementService compositeLandscapeManagementService;
    private final CompositeLandscapeOverviewService compositeLandscapeOverviewService;
    private final LandscapeDeletionService landscapeDeletionService;
    private final UserServiceFacade userServiceFacade;

    /**
     * Results are scoped to the caller's organization, so two organizations searching with the
     * same request body get separate result sets.
     */
    @PostMapping(value = "/search", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto searchCompositeLandscapes(@RequestBody SearchCompositeLandscapesRequest request) {
        log.debug("POST /api/composite-landscape/search");
        // The editable flag is true when the caller holds either ROLE_IRTAdmin or
        // ROLE_IRTLandscapeManager, which are the roles @Secured requires on the write endpoints
        // below.
        return ResponseDto.create().data(
            compositeLandscapeSearchService.searchCompositeLandscapes(
                request,
                userServiceFacade.retrieveOrganizationId(),
                false
            )
        ).editable(AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin") || AuthorizationUtils.isAuthorityGranted("ROLE_IRTLandscapeManager"));
    }

    @GetMapping(value = "/{id}", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getCompositeLandscapeById(@PathVariable("id") String compositeLandscapeId) {
        log.debug("GET /api/composite-landscape/{}", compositeLandscapeId);
        // The false argument is the batch mode flag, as the overview endpoint names it; the lookup
        // is limited to the caller's organization.
        CompositeLandscape compositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(
            compositeLandscapeId,
            userServiceFacade.retrieveOrganizationId(),
            false
        );
        return ResponseDto.create().data(compositeLandscape)
            .editable(AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin") || AuthorizationUtils.isAuthorityGranted("ROLE_IRTLandscapeManager"));
    }

    @PostMapping(consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTLandscapeManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto createCompositeLandscape(@RequestBody CreateCompositeLandscapeRequest request) {
        log.debug("POST /api/composite-landscape Request body: {}", request);
        // The new id, organization and requester are set on the server side, and any values the
        // client sent in those fields are overwritten.
        AuthorizedUser currentUser = userServiceFacade.retrieveCurrentUser();
        // A random UUID string becomes the new landscape's id, so each call creates a distinct
        // landscape even when the request bodies are identical.
        request.setNewCompositeLandscapeId(UUID.randomUUID().toString());
        request.setOrganizationId(currentUser.getOrganizationId());
        request.setRequestedBy(currentUser.getName());

        CreateCompositeLandscapeResponse createCompositeLandscapeResponse =
            compositeLandscapeManagementService.createCompositeLandscape(request, true);
        // Cuts each contained landscape's successor and predecessor links down to one level in the
        // objects the response holds, before they are serialized; the call's return value is not
        // used.
        Landscape.trimToKeepOnlyOneLevelOfSuccessorsAndPredecessors(createCompositeLandscapeResponse.getCreatedCompositeLandscape().getLandscapes());
        return ResponseDto.create().data(createCompositeLandscapeResponse);
    }

    @PutMapping(value = "/{id}", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTLandscapeManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto updateCompositeLandscape(@PathVariable("id") String compositeLandscapeId, @RequestBody UpdateCompositeLandscapeRequest request) {
        log.debug("PUT /api/composite-landscape/{} Request body: {}", compositeLandscapeId, request);
        AuthorizedUser currentUser = userServiceFacade.retrieveCurrentUser();
        request.setOrganizationId(currentUser.getOrganizationId());
        request.setRequestedBy(currentUser.getName());
        // The id from the path replaces any composite landscape id in the body, so the URL alone
        // decides which landscape is updated.
        request.setCompositeLandscapeId(compositeLandscapeId);

        UpdateCompositeLandscapeResponse updateCompositeLandscapeResponse = compositeLandscapeManagementService.updateCompositeLandscape(request, true);
        Landscape.trimToKeepOnlyOneLevelOfSuccessorsAndPredecessors(updateCompositeLandscapeResponse.getUpdatedCompositeLandscape().getLandscapes());
        return ResponseDto.create().data(updateCompositeLandscapeResponse);
    }

    /**
     * Returns no body; a successful call yields an empty 200 response.
     */
    @PutMapping("/archive/{id}")
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTLandscapeManager"})
    @ResponseStatus(HttpStatus.OK)
    public void archiveLandscape(@PathVariable String id) {
        log.debug("PUT /api/composite-landscape/archive/{}", id);
        // Interactive requests run with batch mode off. The caller's name, email and organization
        // are each fetched through a separate facade call.
        boolean batchMode = false;
        compositeLandscapeManagementService.archiveLandscape(
            id,
            userServiceFacade.retrieveCurrentUserName(),
            userServiceFacade.retrieveCurrentUserEmail(),
            userServiceFacade.retrieveOrganizationId(),
            batchMode
        );
    }

    @DeleteMapping(value = "/{id}", produces = APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTLandscapeManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto deleteCompositeLandscape(@PathVariable("id") String compositeLandscapeId) {
        log.debug("DELETE /api/composite-landscape/{}", compositeLandscapeId);
        // Deletion is limited to the caller's organization, and the response carries only a
        // confirmation message and no data.
        landscapeDeletionService.deleteCompositeLandscape(compositeLandscapeId, userServiceFacade.retrieveOrganizationId());
        return ResponseDto.create().message("Composite landscape has been deleted");
    }

    /**
     * This endpoint declares no role check, no consumes type and no explicit response status. The
     * request is passed to the service unchanged, with no organization or user fields added.
     */
    @PostMapping(
        path = "/default-parameter-mapping-rules",
        produces = APPLICATION_JSON_VALUE
    )
    public ResponseDto generateDefaultParameterMappingRulesList(@RequestBody GenerateDefaultParameterMappingRulesForCompositeLandscapeRequest request) {
        log.debug("POST /api/composite-landscape/default-parameter-mapping-rules Request Body: {}", request);

        return ResponseDto.create().data(
            compositeLandscapeManagementService.generateDefaultParameterMappingRules(request)
        );
    }

    @GetMapping(value = "/{id}/existent-tracked-objects-extended-info", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto getExistentTrackedObjectsExtendedInfoList(@PathVariable("id") String compositeLandscapeId) {
        log.debug("GET /api/composite-landscape/{}/existent-tracked-objects-extended-info", compositeLandscapeId);
        // The same organization and batch flag are used both for the lookup and for building the
        // overview, so the two steps see the same scope.
        boolean batchMode = false;
        String organizationId = userServiceFacade.retrieveOrganizationId();
        CompositeLandscape compositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(
            compositeLandscapeId,
            organizationId,
            batchMode
        );
        // The overview service is given the loaded landscape object rather than its id, so it
        // works from the landscape fetched in the step above.
        return ResponseDto.create().data(
            compositeLandscapeOverviewService.getCompositeLandscapeOverviewItems(
                compositeLandscape,
                organizationId,
                batchMode
            )
        );
    }

}
