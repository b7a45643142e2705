/*
 * Reads an organization's tickets in two ways: by the transports they are linked to, or as one
 * ticket loaded with its tags, attached tracked objects, relations, transports, landscapes and
 * release. The two paths treat missing data differently. The transport search returns an empty
 * list. The single-ticket load throws for an unknown ticket but skips tracked objects that are no
 * longer found. The batchMode flag is only passed through to the DAOs.
 */
package com.garravan.irt.devops.ticket;

import com.garravan.irt.common.dto.criteria.TicketSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.TicketToTrackedObjectLink;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.projection.PairOfStrings;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.ReleaseDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.dao.daowrapper.TransportDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Reads tickets, either plain or with everything they refer to.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TicketSearchService {

    private final TicketDao ticketDao;
    private final TrackedObjectDao trackedObjectDao;
    private final TransportDao transportDao;
    private final LandscapeDao landscapeDao;
    private final ReleaseDao releaseDao;

    /**
     * Tickets linked to any of the transports, in the order of the ticket search.
     */
    public List<Ticket> getTicketsByTransports(List<Transport> transports, String organizationId, boolean batchMode) {
        // Null ids are dropped and duplicates merged before the lookup. The two early returns keep
        // empty id lists away from the DAOs and give the caller a new mutable list.
        List<String> transportIds = transports.stream().map(Transport::getId).filter(Objects::nonNull).distinct().toList();
        if (transportIds.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> ticketIds = transportDao.selectTicketIdsByTransportIds(transportIds, batchMode);
        if (ticketIds.isEmpty()) {
            return new ArrayList<>();
        }
        TicketSearchCriteria ticketSearchCriteria = new TicketSearchCriteria(organizationId);
        // The organization filter comes from the ticket search criteria; the transport lookup
        // takes ids only.
        ticketSearchCriteria.setTicketIds(ticketIds);
        return ticketDao.searchByCriteria(ticketSearchCriteria, batchMode);
    }

    /**
     * The ticket with its tags, tracked objects (with payloads when initPayloads is set), relations,
     * transports, landscapes and release. Throws ApplicationException when the organization has no
     * such ticket.
     */
    public Ticket getFullyInitializedTicketById(String ticketId, String organizationId, boolean batchMode, boolean initPayloads) {
        Ticket ticket = ticketDao.getByIdAndOrganizationId(ticketId, organizationId, batchMode);
        if (ticket == null) {
            throw new ApplicationException(String.format("Ticket with id %s is not found", ticketId));
        }

        // Only the tag ids are kept from the ticket-to-tag pairs. They are copied into an
        // ArrayList because toList gives an unmodifiable list.
        List<String> tagIds = ticketDao.selectTicketIdToTagIdLinks(List.of(ticketId), batchMode).stream()
            .map(PairOfStrings::getRight)
            .toList();
        ticket.setTagIds(new ArrayList<>(tagIds));

        // Links no longer marked attached are skipped, so detached objects never appear on the
        // ticket.
        List<String> trackedObjectIds = ticketDao.getTicketToTrackedObjectLinksByTicketId(ticketId, batchMode).stream()
            .filter(TicketToTrackedObjectLink::isAttached)
            .map(TicketToTrackedObjectLink::getTrackedObjectId)
            .toList();
        List<TrackedObject> trackedObjects = new ArrayList<>();
        for (String trackedObjectId : trackedObjectIds) {
            // Makes one lookup per tracked object, in link order; the payload variant is used only
            // when initPayloads is set.
            TrackedObject trackedObject = initPayloads
                ? trackedObjectDao.getByIdAndOrganizationIdWithPayload(trackedObjectId, organizationId, batchMode)
                : trackedObjectDao.getById(trackedObjectId, batchMode);
            // An object that no longer exists is left out rather than failing the whole load.
            if (trackedObject != null) {
                trackedObjects.add(trackedObject);
            }
        }
        ticket.setCttProObjects(trackedObjects);
        ticket.setTicketRelations(ticketDao.getTicketRelationsByTicketId(ticketId, batchMode));

        ticket.setTransports(transportDao.getTransportsByTicketId(ticketId, organizationId, batchMode));

        // Each landscape, and the release below, is loaded only when the ticket holds its id.
        if (ticket.getSourceLandscapeId() != null) {
            ticket.setSourceLandscape(landscapeDao.getByIdAndOrganizationId(ticket.getSourceLandscapeId(), organizationId, batchMode));
        }
        if (ticket.getTargetLandscapeId() != null) {
            ticket.setTargetLandscape(landscapeDao.getByIdAndOrganizationId(ticket.getTargetLandscapeId(), organizationId, batchMode));
        }
        if (ticket.getMigrationLandscapeId() != null) {
            ticket.setMigrationLandscape(landscapeDao.getByIdAndOrganizationId(ticket.getMigrationLandscapeId(), organizationId, batchMode));
        }
        if (ticket.getReleaseId() != null) {
            ticket.setRelease(releaseDao.getByIdAndOrganizationId(ticket.getReleaseId(), organizationId, batchMode));
        }
        return ticket;
    }
}
