/*
 * Runs the life cycle of an organization's releases: creation as DRAFT, edits, attaching and
 * detaching tickets, creating tickets from tracked objects, releasing and deleting. Every lookup
 * is scoped by organizationId, so an id from another organization is reported as not found.
 * Mutating methods load the release first and, except deletion, call requireDraft; once
 * performReleaseOperation sets RELEASED, the release and its tickets are frozen.
 * ApplicationException is thrown without a throws clause, so it is unchecked, and Spring's default
 * rule rolls a @Transactional method back when a later list element fails.
 */
package com.garravan.irt.devops.release;

import com.garravan.irt.common.dto.criteria.ReleaseSearchCriteria;
import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.Release;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.ReleaseStatus;
import com.garravan.irt.common.model.enumeration.TicketCreationMode;
import com.garravan.irt.common.model.enumeration.TicketStatus;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.ReleaseDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.devops.landscape.LandscapeAccessValidator;
import com.garravan.irt.devops.release.dto.request.CreateReleaseRequest;
import com.garravan.irt.devops.release.dto.request.CreateTicketsFromScenariosForReleaseRequest;
import com.garravan.irt.service.LicenseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Releases group the development and migration tickets that go live together. A release is a
 * draft until it is released; only drafts take tickets and changes.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ReleaseService {

    /**
     * Passed unchanged as the batch-mode argument of every DAO and licence call in this class.
     */
    private static final boolean BATCH_MODE = false;

    private final ReleaseDao releaseDao;
    private final TicketDao ticketDao;
    private final LandscapeDao landscapeDao;
    private final LicenseService licenseService;
    private final LandscapeAccessValidator landscapeAccessValidator;

    /**
     * The releases come from one search. When filtering is requested, the validator is asked once
     * per release, and ticket counts are queried afterwards only for the releases kept.
     */
    public List<Release> getAllMigrationReleases(boolean fetchOnlyAllowedForCurrentUser, String organizationId) {
        List<Release> releases = releaseDao.searchByCriteria(new ReleaseSearchCriteria(organizationId), BATCH_MODE);
        if (fetchOnlyAllowedForCurrentUser) {
            releases = releases.stream()
                .filter(release -> landscapeAccessValidator.checkIfUserCanWorkWithRelease(release.getId()))
                .collect(Collectors.toList());
        }
        initTicketsCount(releases, organizationId);
        return releases;
    }

    public Release getFullyInitializedReleaseById(String releaseId, String organizationId) {
        Release release = getExistingRelease(releaseId, organizationId);
        // Each default landscape is loaded only when its id is set; unset ones stay as the release
        // holds them.
        if (release.getDefaultSourceLandscapeId() != null) {
            release.setDefaultSourceLandscape(landscapeDao.getByIdAndOrganizationId(release.getDefaultSourceLandscapeId(), organizationId, BATCH_MODE));
        }
        if (release.getDefaultTargetLandscapeId() != null) {
            release.setDefaultTargetLandscape(landscapeDao.getByIdAndOrganizationId(release.getDefaultTargetLandscapeId(), organizationId, BATCH_MODE));
        }
        if (release.getDefaultMigrationLandscapeId() != null) {
            release.setDefaultMigrationLandscape(landscapeDao.getByIdAndOrganizationId(release.getDefaultMigrationLandscapeId(), organizationId, BATCH_MODE));
        }
        List<Ticket> tickets = getTicketsOfRelease(releaseId, organizationId);
        release.setTickets(tickets);
        // The count is taken from the loaded list, so it always equals the number of tickets set
        // on the release.
        release.setTicketsCount(tickets.size());
        return release;
    }

    @Transactional
    public Release createMigrationRelease(CreateReleaseRequest createReleaseRequest, String organizationId, String userName) {
        // The licence check comes first, so an expired licence fails before the request is even
        // inspected.
        licenseService.validateDevOpsLicenseEndDate(organizationId, BATCH_MODE);
        Release release = createReleaseRequest.getRelease();
        if (release == null) {
            throw new ApplicationException("Release must be defined");
        }
        // This runs before the new id is assigned, so it compares against whatever id the request
        // carried; any stored release with the same title and a different id makes creation fail.
        validateTitle(release, organizationId);
        // Server-owned fields are overwritten whatever the request held: a new random id, DRAFT
        // status, and no release date or releaser. A release therefore can never be created
        // already released.
        release.setId(UUID.randomUUID().toString());
        release.setOrganizationId(organizationId);
        release.setCreationDate(new Date());
        release.setCreatedBy(userName);
        release.setStatus(ReleaseStatus.DRAFT);
        release.setReleaseDate(null);
        release.setReleasedBy(null);
        release.serializeAdditionalData();
        releaseDao.insert(release, BATCH_MODE);
        // A new release has no tickets, so the count is set directly rather than queried.
        release.setTicketsCount(0);
        return release;
    }

    @Transactional
    public void updateRelease(Release release, String organizationId) {
        // The stored release is found by the request's id within the organization. A missing id,
        // or one from another organization, throws before anything is written.
        Release existingRelease = getExistingRelease(release.getId(), organizationId);
        requireDraft(existingRelease);
        validateTitle(release, organizationId);
        release.setOrganizationId(organizationId);
        // Creation data, status and release data are copied from the stored row, so the request
        // can change only the other fields. Status changes only through performReleaseOperation.
        release.setCreationDate(existingRelease.getCreationDate());
        release.setCreatedBy(existingRelease.getCreatedBy());
        release.setStatus(existingRelease.getStatus());
        release.setReleaseDate(existingRelease.getReleaseDate());
        release.setReleasedBy(existingRelease.getReleasedBy());
        release.serializeAdditionalData();
        releaseDao.update(release, BATCH_MODE);
    }

    /**
     * The tickets of the deleted releases stay and no longer belong to a release.
     */
    @Transactional
    public void deleteMigrationReleases(List<String> releaseIds, String organizationId) {
        if (CollectionUtils.isEmpty(releaseIds)) {
            return;
        }
        for (String releaseId : releaseIds) {
            // Every id must exist before its tickets are touched. An unknown id throws, and the
            // transaction rolls back, including tickets already detached for earlier ids. There is
            // no draft check, so released releases can be deleted too.
            getExistingRelease(releaseId, organizationId);
            for (Ticket ticket : getTicketsOfRelease(releaseId, organizationId)) {
                ticket.setReleaseId(null);
                ticketDao.update(ticket, BATCH_MODE);
            }
        }
        // A single delete call covers all ids, after every ticket has been detached.
        releaseDao.deleteByIdsAndOrganizationId(releaseIds, organizationId, BATCH_MODE);
    }

    @Transactional
    public void performReleaseOperation(List<String> releaseIds, String organizationId, String userName) {
        // A null list does nothing. Each release must still be a draft; one already released
        // throws and rolls back the releases updated before it. Releasing leaves the tickets
        // unchanged.
        for (String releaseId : CollectionUtils.emptyIfNull(releaseIds)) {
            Release release = getExistingRelease(releaseId, organizationId);
            requireDraft(release);
            release.setStatus(ReleaseStatus.RELEASED);
            release.setReleaseDate(new Date());
            release.setReleasedBy(userName);
            releaseDao.update(release, BATCH_MODE);
        }
    }

    @Transactional
    public void attachTickets(String releaseId, List<String> ticketIds, String organizationId) {
        Release release = getExistingRelease(releaseId, organizationId);
        requireDraft(release);
        for (String ticketId : CollectionUtils.emptyIfNull(ticketIds)) {
            Ticket ticket = getExistingTicket(ticketId, organizationId);
            // getExistingRelease guarantees that releaseId is non-null here. A ticket already in
            // this release is saved again unchanged, so attaching twice is harmless; only a ticket
            // in a different release is refused.
            if (ticket.getReleaseId() != null && !releaseId.equals(ticket.getReleaseId())) {
                throw new ApplicationException(String.format("Ticket %s already belongs to another release", ticket.getTechnicalTicketId()));
            }
            ticket.setReleaseId(releaseId);
            ticketDao.update(ticket, BATCH_MODE);
        }
    }

    @Transactional
    public void detachTickets(String releaseId, List<String> ticketIds, String organizationId, String userName) {
        Release release = getExistingRelease(releaseId, organizationId);
        requireDraft(release);
        for (String ticketId : CollectionUtils.emptyIfNull(ticketIds)) {
            Ticket ticket = getExistingTicket(ticketId, organizationId);
            // This also refuses tickets with no release, since a null release id never equals
            // releaseId.
            if (!releaseId.equals(ticket.getReleaseId())) {
                throw new ApplicationException(String.format("Ticket %s doesn't belong to release %s", ticket.getTechnicalTicketId(), release.getTitle()));
            }
            ticket.setReleaseId(null);
            ticketDao.update(ticket, BATCH_MODE);
            log.info("Ticket {} was detached from release {} by {}", ticket.getTechnicalTicketId(), release.getTitle(), userName);
        }
    }

    /**
     * Creates tickets in the release for the chosen objects: one per object or one for all, as the
     * request says. Licences are checked for the ticket type, the count of tickets and the objects.
     */
    @Transactional
    public void createTicketsFromScenarios(
        String releaseId,
        CreateTicketsFromScenariosForReleaseRequest request,
        String organizationId,
        String userEmail
    ) throws LicenseException {
        Release release = getExistingRelease(releaseId, organizationId);
        requireDraft(release);
        TicketType ticketType = request.getTicketType();
        // Any other type, including null, is refused; equals is called on the constants, so a null
        // type does not throw NullPointerException.
        if (!TicketType.DEVELOPMENT.equals(ticketType) && !TicketType.MIGRATION.equals(ticketType)) {
            throw new ApplicationException("Ticket type must be DEVELOPMENT or MIGRATION");
        }
        if (request.getMainLandscapeId() == null) {
            throw new ApplicationException("Main landscape of the tickets must be defined");
        }
        // A null list becomes an empty one, so null and empty both reach the same error below.
        List<TrackedObject> trackedObjects = CollectionUtils.isEmpty(request.getTrackedObjectsToAdd())
            ? new ArrayList<>() : request.getTrackedObjectsToAdd();
        if (trackedObjects.isEmpty()) {
            throw new ApplicationException("At least one scenario must be chosen");
        }

        if (TicketType.MIGRATION.equals(ticketType)) {
            licenseService.validateMigrationLicenseEndDate(organizationId, BATCH_MODE);
        } else {
            licenseService.validateDevOpsLicenseEndDate(organizationId, BATCH_MODE);
        }
        // Any mode other than ONE_TICKET_PER_SCENARIO, including null, makes one ticket. Example:
        // three objects with one ticket per scenario, plus 10 existing MIGRATION tickets, asks the
        // licence to allow 13.
        int countOfNewTickets = TicketCreationMode.ONE_TICKET_PER_SCENARIO.equals(request.getTicketCreationMode()) ? trackedObjects.size() : 1;
        int countOfExistingTickets = ticketDao.getCountOfTicketsByTypeOrganizationId(ticketType, organizationId, BATCH_MODE);
        // All licence checks run before anything is written, so a refused licence leaves the
        // release untouched.
        licenseService.validateNumberOfTickets(countOfExistingTickets + countOfNewTickets, ticketType, organizationId, BATCH_MODE);
        licenseService.validateDevOpsOrMigrationObjectLicense(trackedObjects, ticketType, null, organizationId, BATCH_MODE);

        // Branches on the count, not the mode: per-scenario with a single object also takes this
        // path, so its ticket is named with the plain release title rather than "title: object".
        if (countOfNewTickets == 1) {
            createTicket(release, request, trackedObjects, release.getTitle(), organizationId, userEmail);
        } else {
            for (TrackedObject trackedObject : trackedObjects) {
                // Each ticket gets one object and the name "<release title>: <object name>".
                createTicket(release, request, List.of(trackedObject), release.getTitle() + ": " + trackedObject.getName(), organizationId, userEmail);
            }
        }
    }

    /**
     * Builds and inserts one ticket for the release, then one attached link per tracked object
     * pointing to the new ticket id. The id is generated locally, so the links need nothing
     * returned by the insert.
     */
    private void createTicket(
        Release release,
        CreateTicketsFromScenariosForReleaseRequest request,
        List<TrackedObject> trackedObjects,
        String name,
        String organizationId,
        String userEmail
    ) {
        Ticket ticket = new Ticket();
        ticket.setId(UUID.randomUUID().toString());
        ticket.setOrganizationId(organizationId);
        ticket.setName(name);
        ticket.setTicketType(request.getTicketType());
        // Migration tickets start as PREPARED; all other types start as IN_DEVELOPMENT.
        ticket.setStatus(TicketType.MIGRATION.equals(request.getTicketType()) ? TicketStatus.PREPARED : TicketStatus.IN_DEVELOPMENT);
        ticket.setCreationDate(new Date());
        ticket.setCreatedBy(userEmail);
        ticket.setReleaseId(release.getId());
        // A blank or missing assignee in the request falls back to the release's default assignee.
        ticket.setAssigneeEmail(StringUtils.defaultIfBlank(request.getTicketAssigneeEmail(), release.getDefaultAssigneeEmail()));
        ticket.setSourceLandscapeId(request.getSourceLandscapeId());
        ticket.setTargetLandscapeId(request.getTargetLandscapeId());
        ticket.setMigrationLandscapeId(request.getMigrationLandscapeId());
        // The number is read from the stored maximum just before this ticket's insert, so in the
        // per-object loop each query runs after the previous ticket was inserted.
        ticket.setTechnicalTicketId(nextTechnicalTicketId(request.getTicketType(), organizationId));
        ticket.serializeAdditionalData();
        ticketDao.insert(ticket, BATCH_MODE);

        // All links of one ticket share the same attachment time.
        Date attachedAt = new Date();
        for (TrackedObject trackedObject : trackedObjects) {
            TicketToTrackedObjectLink link = new TicketToTrackedObjectLink();
            link.setTicketId(ticket.getId());
            link.setTrackedObjectId(trackedObject.getId());
            link.setGroupId(trackedObject.getGroupId());
            link.setAttached(true);
            link.setAttachedAt(attachedAt);
            ticketDao.insertTicketToTrackedObjectLink(link, BATCH_MODE);
        }
    }

    // DEV-1, DEV-2, ... and MIG-1, MIG-2, ... per organization.
    private String nextTechnicalTicketId(TicketType ticketType, String organizationId) {
        String prefix = TicketType.MIGRATION.equals(ticketType) ? "MIG-" : "DEV-";
        // With no stored ticket for the prefix, the query gives null and the number is 1; a
        // maximum of 41 gives "MIG-42". Every type other than MIGRATION uses "DEV-".
        Integer maxNumber = ticketDao.getMaxTicketNumberByOrganizationIdAndPrefix(organizationId, prefix, BATCH_MODE);
        return prefix + (maxNumber == null ? 1 : maxNumber + 1);
    }

    private void initTicketsCount(List<Release> releases, String organizationId) {
        // Returning early avoids a count query with an empty id list.
        if (releases.isEmpty()) {
            return;
        }
        Map<String, Integer> releaseIdToCount = ticketDao.getCountOfTicketsByReleaseIds(
            organizationId,
            releases.stream().map(Release::getId).toList(),
            BATCH_MODE
        ).stream().collect(Collectors.toMap(PairOfStringAndInteger::getLeft, PairOfStringAndInteger::getRight));
        releases.forEach(release -> release.setTicketsCount(releaseIdToCount.getOrDefault(release.getId(), 0)));
    }

    private List<Ticket> getTicketsOfRelease(String releaseId, String organizationId) {
        TicketSearchCriteria ticketSearchCriteria = new TicketSearchCriteria(organizationId);
        ticketSearchCriteria.setReleaseIds(List.of(releaseId));
        return ticketDao.searchByCriteria(ticketSearchCriteria, BATCH_MODE);
    }

    private void validateTitle(Release release, String organizationId) {
        // A blank or null title is refused before any query.
        if (StringUtils.isBlank(release.getTitle())) {
            throw new ApplicationException("Release title must be defined");
        }
        ReleaseSearchCriteria releaseSearchCriteria = new ReleaseSearchCriteria(organizationId);
        releaseSearchCriteria.setTitle(release.getTitle());
        // A stored release with the same title counts only if its id differs. Objects.equals lets
        // the check run when the release has no id; then every match counts as taken.
        boolean titleIsTaken = releaseDao.searchByCriteria(releaseSearchCriteria, BATCH_MODE).stream()
            .anyMatch(existingRelease -> !Objects.equals(existingRelease.getId(), release.getId()));
        if (titleIsTaken) {
            throw new ApplicationException(String.format("Release with title %s already exists", release.getTitle()));
        }
    }

    private Release getExistingRelease(String releaseId, String organizationId) {
        // A null id throws the not-found error without a DAO call.
        Release release = releaseId != null ? releaseDao.getByIdAndOrganizationId(releaseId, organizationId, BATCH_MODE) : null;
        if (release == null) {
            throw new ApplicationException(String.format("Release with id %s is not found", releaseId));
        }
        return release;
    }

    private Ticket getExistingTicket(String ticketId, String organizationId) {
        // The lookup is scoped by organization, so a ticket of another organization is reported as
        // not found.
        Ticket ticket = ticketDao.getByIdAndOrganizationId(ticketId, organizationId, BATCH_MODE);
        if (ticket == null) {
            throw new ApplicationException(String.format("Ticket with id %s is not found", ticketId));
        }
        return ticket;
    }

    private static void requireDraft(Release release) {
        // Any status other than DRAFT is treated as released, and the message says so.
        if (!ReleaseStatus.DRAFT.equals(release.getStatus())) {
            throw new ApplicationException(String.format("Release %s is already released", release.getTitle()));
        }
    }
}
