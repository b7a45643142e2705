/*
 * Exposes REST endpoints under /api/release to list, read, create, update, delete and complete
 * releases, and to attach, detach or generate tickets in them. Each write endpoint is first
 * limited by role through @Secured. It then has LandscapeAccessValidator check the landscapes,
 * releases or tickets involved, and only after that delegates to ReleaseService. The organization
 * id, plus the user name or email where needed, is fetched from UserServiceFacade on every call,
 * so each service call is scoped to the caller's organization. Read endpoints add role-derived
 * flags to the ResponseDto so the client can tell which actions to offer.
 */
package com.garravan.irt.devops.release.rest;

import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.Release;
import com.garravan.irt.devops.landscape.LandscapeAccessValidator;
import com.garravan.irt.devops.release.ReleaseService;
import com.garravan.irt.devops.release.dto.request.CreateReleaseRequest;
import com.garravan.irt.devops.release.dto.request.CreateTicketsFromScenariosForReleaseRequest;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.rest.dto.ResponseDto;
import com.garravan.irt.rest.dto.UserPermissions;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.annotation.Secured;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RequiredArgsConstructor
@RestController
@RequestMapping("/api/release")
public class ReleaseController {

    /**
     * Injected through the constructor Lombok generates for these final fields.
     */
    private final ReleaseService releaseService;
    private final LandscapeAccessValidator landscapeAccessValidator;
    private final UserServiceFacade userServiceFacade;

    /**
     * Lists migration releases of the caller's organization. A missing
     * fetchOnlyAllowedForCurrentUser binds to false, because Spring maps an absent optional
     * primitive boolean to false. When it is true, the service is asked to limit the list to what
     * the current user may see.
     */
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseDto getMigrationReleases(
        @RequestParam(value = "fetchOnlyAllowedForCurrentUser", required = false) boolean fetchOnlyAllowedForCurrentUser) {

        log.debug("GET /api/release?fetchOnlyAllowedForCurrentUser={}", fetchOnlyAllowedForCurrentUser);

        List<Release> releases = releaseService.getAllMigrationReleases(fetchOnlyAllowedForCurrentUser, userServiceFacade.retrieveOrganizationId());

        // The first flag is true for admin, DevOps operator or DevOps manager, the same roles
        // allowed to create or update. The second is true for admin or DevOps configurator, a role
        // that no write endpoint here accepts.
        return ResponseDto.create()
            .data(releases)
            .customProperty("adminOrDevOpsOperator", AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
                || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsOperator")
                || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsManager"))
            .customProperty("adminOrDevOpsConfigurator", AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
                || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsConfigurator"));
    }

    /**
     * Returns one fully initialized release of the caller's organization together with
     * UserPermissions. Those permissions are built from two role checks and one per-release access
     * check.
     */
    @GetMapping(path = "/{id}", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseDto getReleaseById(@PathVariable("id") String id) {
        log.debug("GET /api/release/{}", id);

        Release release = releaseService.getFullyInitializedReleaseById(id, userServiceFacade.retrieveOrganizationId());

        boolean adminOrDevopsOperatorOrDevopsManager = AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
            || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsOperator")
            || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsManager");
        boolean adminOrDevopsConfigurator = AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin")
            || AuthorizationUtils.isAuthorityGranted("ROLE_IRTDevOpsConfigurator");
        // The validator is asked for a boolean here rather than asked to validate. The result only
        // shapes UserPermissions and does not block the read. It uses the id of the loaded
        // release, not the raw path value.
        boolean userCanWorkWithRelease = landscapeAccessValidator.checkIfUserCanWorkWithRelease(release.getId());
        UserPermissions userPermissions = UserPermissions.initForRelease(adminOrDevopsOperatorOrDevopsManager, adminOrDevopsConfigurator, userCanWorkWithRelease);

        return ResponseDto.create()
            .data(release)
            .userPermissions(userPermissions);
    }

    /**
     * Creates a release after checking CREATE_RELEASE access on its default main landscape. The
     * caller's organization id and user name are handed to the service.
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    public ResponseDto createRelease(@RequestBody CreateReleaseRequest createReleaseRequest) {
        log.debug("POST /api/release. Body: {}", createReleaseRequest);

        // The request must contain a release, since its landscape id is read here. The check runs
        // before createMigrationRelease, so a rejected landscape stops the request before the
        // service is called.
        landscapeAccessValidator.validateByLandscapeId(LandscapeAccessValidator.Operation.CREATE_RELEASE, createReleaseRequest.getRelease().getDefaultMainLandscapeId());

        Release createdRelease = releaseService.createMigrationRelease(
            createReleaseRequest,
            userServiceFacade.retrieveOrganizationId(),
            userServiceFacade.retrieveCurrentUserName()
        );
        return ResponseDto.create()
            .message("Release was successfully created")
            .data(createdRelease);
    }

    /**
     * Only admins and DevOps managers may delete; operators, who may create, are excluded. The ids
     * travel in the body of a DELETE request, so the client must send JSON there.
     */
    @DeleteMapping(consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsManager"})
    public ResponseDto deleteReleases(@RequestBody List<String> migrationReleaseIds) {
        log.debug("DELETE /api/release. Body: {}", migrationReleaseIds);

        // The whole id list is validated for DELETE_RELEASE before the service deletes anything.
        landscapeAccessValidator.validateByReleaseIds(LandscapeAccessValidator.Operation.DELETE_RELEASE, migrationReleaseIds);

        releaseService.deleteMigrationReleases(
            migrationReleaseIds,
            userServiceFacade.retrieveOrganizationId()
        );
        return ResponseDto.create()
            .message("Releases were successfully deleted");
    }

    /**
     * Maps to POST /api/release/release and runs the release operation on the listed releases.
     * Access is checked with COMPLETE_RELEASE on the release ids before the service receives them
     * with the organization id and user name.
     */
    @PostMapping(path = "/release", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    public ResponseDto releaseOperation(@RequestBody List<String> migrationReleaseIds) {
        log.debug("POST /api/release/release. Request body: {}", migrationReleaseIds);

        landscapeAccessValidator.validateByReleaseIds(LandscapeAccessValidator.Operation.COMPLETE_RELEASE, migrationReleaseIds);

        releaseService.performReleaseOperation(
            migrationReleaseIds,
            userServiceFacade.retrieveOrganizationId(),
            userServiceFacade.retrieveCurrentUserName()
        );

        return ResponseDto.create()
            .message("Release(s) was/were successfully released");
    }

    /**
     * Validation covers the tickets being attached, checked with ATTACH_TICKETS_TO_RELEASE. The
     * release id in the path is passed to the service without a separate access check here.
     */
    @PostMapping(path = "/{id}/attach-tickets", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    public ResponseDto attachTickets(@PathVariable("id") String releaseId, @RequestBody List<String> ticketIdsToAttach) {
        log.debug("POST /api/release/{}/attach-tickets. Request body: {}", releaseId, ticketIdsToAttach);

        landscapeAccessValidator.validateByTicketIds(LandscapeAccessValidator.Operation.ATTACH_TICKETS_TO_RELEASE, ticketIdsToAttach);

        releaseService.attachTickets(
            releaseId,
            ticketIdsToAttach,
            userServiceFacade.retrieveOrganizationId()
        );
        return ResponseDto.create()
            .message("Chosen tickets were attached to selected release");
    }

    /**
     * Mirrors attachTickets but checks DETACH_TICKETS_FROM_RELEASE. Unlike attach, it also passes
     * the current user name to the service.
     */
    @PostMapping(path = "/{id}/detach-tickets", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    public ResponseDto detachTickets(@PathVariable("id") String releaseId, @RequestBody List<String> ticketIdsToDetach) {
        log.debug("POST /api/release/{}/detach-tickets. Request body: {}", releaseId, ticketIdsToDetach);

        landscapeAccessValidator.validateByTicketIds(LandscapeAccessValidator.Operation.DETACH_TICKETS_FROM_RELEASE, ticketIdsToDetach);

        releaseService.detachTickets(
            releaseId,
            ticketIdsToDetach,
            userServiceFacade.retrieveOrganizationId(),
            userServiceFacade.retrieveCurrentUserName()
        );
        return ResponseDto.create()
            .message("Chosen tickets were detached from selected release");
    }

    /**
     * Generates tickets in the release from scenarios and passes the caller's email rather than
     * user name. LicenseException from the service is not caught and propagates out of the
     * endpoint.
     */
    @PostMapping(path = "/{id}/create-tickets-from-scenarios", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    public ResponseDto createTicketsFromScenarios(
            @PathVariable("id") String releaseId,
            @RequestBody CreateTicketsFromScenariosForReleaseRequest createTicketsFromScenariosForReleaseRequest
    ) throws LicenseException {
        log.debug("POST /api/release/{}/create-tickets-from-scenarios. Request body: {}", releaseId, createTicketsFromScenariosForReleaseRequest);

        // The release is validated first, then the landscape chosen by the ticket type. For
        // example, a MIGRATION request is checked against migrationLandscapeId, and a DEVELOPMENT
        // request against targetLandscapeId.
        landscapeAccessValidator.validateByReleaseIds(LandscapeAccessValidator.Operation.CREATE_TICKETS_FOR_RELEASE, Collections.singletonList(releaseId));
        landscapeAccessValidator.validateByLandscapeId(LandscapeAccessValidator.Operation.CREATE_TICKETS_FOR_RELEASE, createTicketsFromScenariosForReleaseRequest.getMainLandscapeId());

        releaseService.createTicketsFromScenarios(
                releaseId,
                createTicketsFromScenariosForReleaseRequest,
                userServiceFacade.retrieveOrganizationId(),
                userServiceFacade.retrieveCurrentUserEmail()
        );
        return ResponseDto.create()
            .message("Chosen scenarios were added to selected release");
    }

    @PutMapping(produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    @Secured({"ROLE_IRTAdmin", "ROLE_IRTDevOpsOperator", "ROLE_IRTDevOpsManager"})
    @ResponseStatus(HttpStatus.OK)
    public ResponseDto updateRelease(@RequestBody Release release) {
        log.info("PUT /api/release: {}", release);

        // The stored release is checked through its id, and then the default main landscape sent
        // in the body is checked too. This means a release cannot be moved to a landscape the
        // caller may not use.
        landscapeAccessValidator.validateByReleaseIds(LandscapeAccessValidator.Operation.UPDATE_RELEASE, Collections.singletonList(release.getId()));
        landscapeAccessValidator.validateByLandscapeId(LandscapeAccessValidator.Operation.UPDATE_RELEASE, release.getDefaultMainLandscapeId());

        releaseService.updateRelease(release, userServiceFacade.retrieveOrganizationId());

        // Logged only after updateRelease returns, so an info line without this debug line means
        // the update threw.
        log.debug("PUT /api/release {} successfully finished", release);

        return ResponseDto.create().message("Release was successfully updated");
    }

}
