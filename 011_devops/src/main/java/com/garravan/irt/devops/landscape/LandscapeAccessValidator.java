/*
 * Resolves the landscapes an operation touches and checks each one against the current user's
 * roles and email. An operation can name a landscape id directly, or releases (their default
 * source, target and migration landscapes), or tickets (their main landscape). Every lookup uses
 * the organization id from the user service facade, so ids from another organization resolve to
 * nothing and are not checked. validateLandscapes throws Spring's AccessDeniedException on the
 * first landscape the user may not use. checkIfUserCanWorkWithRelease and
 * canCurrentUserWorkWithLandscape return a boolean instead of throwing.
 */
package com.garravan.irt.devops.landscape;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.Release;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.ReleaseDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.framework.util.AuthorizationUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

/**
 * Checks that the current user may work with the landscapes an operation touches. A landscape that
 * restricts execution is open only to the users listed as its transport executors, to admins and to
 * landscape managers; any other landscape is open to everyone.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class LandscapeAccessValidator {

    /**
     * landscapeDao turns ids into landscapes; the release and ticket DAOs serve only to find which
     * landscape ids an operation touches.
     */
    private final LandscapeDao landscapeDao;
    private final ReleaseDao releaseDao;
    private final TicketDao ticketDao;
    private final UserServiceFacade userServiceFacade;

    /**
     * The title goes into both the warning log and the denial message. For example, DELETE_RELEASE
     * gives "You are not allowed to delete release: access to landscape ... is restricted".
     */
    @Getter
    public enum Operation {
        CREATE_RELEASE("create release"),
        UPDATE_RELEASE("update release"),
        DELETE_RELEASE("delete release"),
        COMPLETE_RELEASE("complete release"),
        ATTACH_TICKETS_TO_RELEASE("attach tickets to release"),
        DETACH_TICKETS_FROM_RELEASE("detach tickets from release"),
        CREATE_TICKETS_FOR_RELEASE("create tickets for release");

        private final String title;

        Operation(String title) {
            this.title = title;
        }
    }

    /**
     * A null landscape id (no main landscape chosen) passes.
     */
    public void validateByLandscapeId(Operation operation, String landscapeId) {
        if (landscapeId == null) {
            return;
        }
        validateLandscapes(operation, List.of(landscapeId), userServiceFacade.retrieveOrganizationId());
    }

    public void validateByReleaseIds(Operation operation, List<String> releaseIds) {
        String organizationId = userServiceFacade.retrieveOrganizationId();
        // The LinkedHashSet drops a landscape shared by several releases, so it is loaded and
        // checked once. It also keeps first-seen order, which decides which denied landscape is
        // reported. A null or empty list checks nothing and passes, and a release that is not
        // found adds no ids.
        Set<String> landscapeIds = new LinkedHashSet<>();
        for (String releaseId : CollectionUtils.emptyIfNull(releaseIds)) {
            landscapeIds.addAll(getLandscapeIdsOfRelease(releaseDao.getByIdAndOrganizationId(releaseId, organizationId, false)));
        }
        validateLandscapes(operation, landscapeIds, organizationId);
    }

    public void validateByTicketIds(Operation operation, List<String> ticketIds) {
        String organizationId = userServiceFacade.retrieveOrganizationId();
        Set<String> landscapeIds = new LinkedHashSet<>();
        for (String ticketId : CollectionUtils.emptyIfNull(ticketIds)) {
            Ticket ticket = ticketDao.getByIdAndOrganizationId(ticketId, organizationId, false);
            // Only the main landscape of a ticket is checked; a ticket that is not found or has no
            // main landscape adds nothing.
            if (ticket != null && ticket.getMainLandscapeId() != null) {
                landscapeIds.add(ticket.getMainLandscapeId());
            }
        }
        validateLandscapes(operation, landscapeIds, organizationId);
    }

    /**
     * True when the user may work with every landscape the release names by default.
     */
    public boolean checkIfUserCanWorkWithRelease(String releaseId) {
        String organizationId = userServiceFacade.retrieveOrganizationId();
        Release release = releaseDao.getByIdAndOrganizationId(releaseId, organizationId, false);
        // A release that is not found yields no ids, and allMatch on an empty stream is true, so a
        // missing release counts as allowed. Landscape ids that do not resolve are filtered out
        // the same way.
        return getLandscapeIdsOfRelease(release).stream()
            .map(landscapeId -> landscapeDao.getByIdAndOrganizationId(landscapeId, organizationId, false))
            .filter(Objects::nonNull)
            .allMatch(this::canCurrentUserWorkWithLandscape);
    }

    public boolean canCurrentUserWorkWithLandscape(Landscape landscape) {
        // The role checks come first, so admins and landscape managers pass without the
        // landscape's additional data being read.
        if (AuthorizationUtils.isAuthorityGranted("ROLE_IRTAdmin") || AuthorizationUtils.isAuthorityGranted("ROLE_IRTLandscapeManager")) {
            return true;
        }
        Landscape.AdditionalData additionalData = landscape.getDeserializedAdditionalData();
        if (!additionalData.isRestrictExecution()) {
            return true;
        }
        String currentUserEmail = userServiceFacade.retrieveCurrentUserEmail();
        // Emails compare ignoring case, so "A@x" and "a@x" match; a user without an email is
        // denied on any restricted landscape.
        return currentUserEmail != null && additionalData.getTransportExecutorEmails().stream().anyMatch(currentUserEmail::equalsIgnoreCase);
    }

    private void validateLandscapes(Operation operation, Collection<String> landscapeIds, String organizationId) {
        for (String landscapeId : landscapeIds) {
            Landscape landscape = landscapeDao.getByIdAndOrganizationId(landscapeId, organizationId, false);
            // A landscape id that does not resolve in the organization is skipped rather than
            // denied. The loop stops at the first denied landscape, so later ones are neither
            // checked nor reported.
            if (landscape != null && !canCurrentUserWorkWithLandscape(landscape)) {
                log.warn("User {} is not allowed to {} in landscape {}", userServiceFacade.retrieveCurrentUserName(), operation.getTitle(), landscape.getName());
                throw new AccessDeniedException(String.format(
                    "You are not allowed to %s: access to landscape %s is restricted", operation.getTitle(), landscape.getName()
                ));
            }
        }
    }

    private static List<String> getLandscapeIdsOfRelease(Release release) {
        if (release == null) {
            return List.of();
        }
        // Example: source L1, target L2 and migration L1 give [L1, L2]; nulls are dropped and
        // distinct keeps the order of first occurrence.
        return Stream.of(release.getDefaultSourceLandscapeId(), release.getDefaultTargetLandscapeId(), release.getDefaultMigrationLandscapeId())
            .filter(Objects::nonNull)
            .distinct()
            .toList();
    }
}
