/*
 * Builds transport overview graphs for tickets. createOverview reads one ticket's transport
 * history edges, loads the transports named on either end, and loads tickets for edges that have
 * no target transport; TicketToTransportNodeCreator then turns these into nodes with successor
 * links. createOverviewIncludingLookupByTransportedObjectVersion starts from that single-ticket
 * overview and groups its transports by landscape. It walks neighbouring landscapes recursively,
 * linking transports whose tracked object ids overlap, builds an overview for every ticket on
 * those transports, and merges them with TicketToTransportNodeMerger. The only instance state is
 * the injected DAOs and search service; the mutable sets and maps live for a single call and are
 * passed between the private helpers.
 */
package com.garravan.irt.devops.transportsoverview.service;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.devops.transportsoverview.TransportHistoryEdge;
import com.garravan.irt.common.model.devops.transportsoverview.TransportWithTicketAndLandscapeInformation;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.dao.daowrapper.TransportHistoryEdgeDao;
import com.garravan.irt.dao.daowrapper.TransportsOverviewDao;
import com.garravan.irt.devops.ticket.TicketSearchService;
import com.garravan.irt.devops.transportsoverview.domain.TicketToTransportNodeCreator;
import com.garravan.irt.devops.transportsoverview.domain.TicketToTransportNodeMerger;
import com.garravan.irt.devops.transportsoverview.domain.TransportIdLink;
import com.garravan.irt.devops.transportsoverview.domain.TransportLink;
import com.garravan.irt.devops.transportsoverview.dto.TicketToTransportNode;
import com.garravan.irt.devops.transportsoverview.dto.TransportsOverviewResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import static com.garravan.commons.Utils.buildMultiValueMapFromListPreservingDuplicates;
import static java.util.function.Function.identity;
import static java.util.stream.Collectors.toMap;
import static java.util.stream.Collectors.toSet;

@Slf4j
@Service
@RequiredArgsConstructor
public class TransportsOverviewService {

    private final TransportHistoryEdgeDao transportHistoryEdgeDao;

    private final TransportsOverviewDao transportsOverviewDao;

    private final TicketDao ticketDao;

    private final TransportDao transportDao;

    private final LandscapeDao landscapeDao;

    private final TicketSearchService ticketSearchService;

    /**
     * The batchMode flag is passed unchanged to every DAO call. An empty edge list yields a
     * response with an empty, non-null node list rather than running the node creator.
     */
    public TransportsOverviewResponse createOverview(String ticketId, String organizationId, boolean batchMode) {
        log.debug("#createOverview: ticketId = {}, organizationId = {}, batchMode = {}", ticketId, organizationId, batchMode);

        Map<String, Ticket> ticketIdToTicketObj = new HashMap<>();

        List<TransportHistoryEdge> transportHistoryEdges = transportHistoryEdgeDao.getTransportHistoryEdgesForOverviewByTicketId(ticketId, batchMode);
        if (transportHistoryEdges.isEmpty()) {
            log.debug("there is no transports history available for ticket {}", ticketId);
            return TransportsOverviewResponse.builder()
                .ticketToTransportNodesWithSuccessorLinks(new ArrayList<>())
                .build();
        }

        // The id set holds both ends of every edge, so it can include an empty or null target id
        // from edges that end at a ticket without a transport.
        List<TransportWithTicketAndLandscapeInformation> transportsWithTicketAndLandscapeInformation = transportsOverviewDao.getTransportsWithTicketAndLandscapeInformationByTransportIds(
            getTransportIds(transportHistoryEdges),
            batchMode
        );

        // Collectors.toMap throws IllegalStateException if two returned rows share an id, so the
        // DAO is expected to return each transport at most once.
        Map<String, TransportWithTicketAndLandscapeInformation> transportIdToTransportWithTicketAndLandscapeInformation = transportsWithTicketAndLandscapeInformation.stream()
            .collect(toMap(TransportWithTicketAndLandscapeInformation::getId, identity()));

        // An edge with an empty target transport id ends at a ticket that has no transport yet, so
        // that ticket is loaded here for the node creator to display. The lookup runs once per
        // such edge, so a repeated target ticket id is fetched again and overwrites the same map
        // entry.
        transportHistoryEdges.forEach(transportHistoryEdge -> {
            if (StringUtils.isEmpty(transportHistoryEdge.getTargetTransportId())) {
                Ticket ticket = ticketDao.getByIdAndOrganizationId(transportHistoryEdge.getTargetTicketId(), organizationId, batchMode);
                ticketIdToTicketObj.put(transportHistoryEdge.getTargetTicketId(), ticket);
            }
        });

        TicketToTransportNodeCreator ticketToTransportNodeCreator = new TicketToTransportNodeCreator(
            transportHistoryEdges,
            transportIdToTransportWithTicketAndLandscapeInformation,
            ticketIdToTicketObj
        );

        List<TicketToTransportNode> ticketToTransportNodesForDisplay = ticketToTransportNodeCreator.createTicketToTransportNodeWithSuccessorsLinks();

        return TransportsOverviewResponse.builder()
            .ticketToTransportNodesWithSuccessorLinks(ticketToTransportNodesForDisplay)
            .build();
    }

    /**
     * Every lookup in this method and its helpers runs with batch mode off.
     */
    public TransportsOverviewResponse createOverviewIncludingLookupByTransportedObjectVersion(Ticket ticket) {
        log.debug("#createOverviewIncludingLookupByTransportedObjectVersion: ticket id = {}", ticket.getId());

        String organizationId = ticket.getOrganizationId();
        boolean batchMode = false;

        // The initial ticket is put into the map first, so the loop over involved tickets later
        // skips it instead of building its overview a second time.
        List<TicketToTransportNode> ticketToTransportNodesForInitialTicket = createOverview(ticket.getId(), organizationId, false)
                .getTicketToTransportNodesWithSuccessorLinks();

        Map<String, List<TicketToTransportNode>> ticketIdToTicketToTransportNodesMap = new HashMap<>();
        ticketIdToTicketToTransportNodesMap.put(ticket.getId(), ticketToTransportNodesForInitialTicket);

        Map<String, List<Transport>> landscapeIdToRootTransports = getLandscapeIdToRootTransportsOfInitialTicket(ticketToTransportNodesForInitialTicket, organizationId, false);

        // The link set keeps discovery order and drops repeated links. The processed id set is
        // shared across all landscapes, so a transport reachable from two root landscapes is
        // expanded only once.
        Set<TransportLink> transportLinks = new LinkedHashSet<>();
        Set<String> processedTransportIds = new HashSet<>();

        for (Entry<String, List<Transport>> entry : landscapeIdToRootTransports.entrySet()) {
            String landscapeId = entry.getKey();
            List<Transport> rootTransports = entry.getValue();
            buildSourceTransportToTargetTransportLinks(transportLinks, processedTransportIds, rootTransports, landscapeId, organizationId, false);
        }

        createOverviewForAllTicketsInvolvedInTransportLinks(ticketIdToTicketToTransportNodesMap, transportLinks, organizationId, false);

        // Only the id pairs are passed to the merger, which combines the per-ticket node lists
        // along these links.
        Set<TransportIdLink> transportIdLinks = transportLinks.stream()
                .map(TransportLink::toTransportIdLink)
                .collect(toSet());

        TicketToTransportNodeMerger ticketToTransportNodeMerger = new TicketToTransportNodeMerger(ticketIdToTicketToTransportNodesMap, transportIdLinks);

        List<TicketToTransportNode> ticketToTransportNodes = ticketToTransportNodeMerger.mergeTicketToTransportNodesUsingTransportLinks();

        return new TransportsOverviewResponse(ticketToTransportNodes);
    }

    /**
     * This returns true only when the ticket's target landscape is binary, has no composite
     * landscape id, and the ticket type is DEVELOPMENT. The type is compared by calling equals on
     * it, so the ticket must carry a non-null type.
     */
    public boolean validateIfTicketIsAvailableForTransportsOverview(Ticket ticket) {
        log.debug("#validateIfTicketIsAvailableForTransportsOverview: technicalTicketId = {}", ticket.getTechnicalTicketId());
        Landscape landscape = landscapeDao.getByIdAndOrganizationId(ticket.getTargetLandscapeId(), ticket.getOrganizationId(), false);
        return landscape.isBinary() && StringUtils.isEmpty(landscape.getCompositeLandscapeId()) && ticket.getTicketType().equals(TicketType.DEVELOPMENT);
    }

    /**
     * For example, edges A to B and B to an empty target produce the set {A, B, empty}.
     */
    private Set<String> getTransportIds(List<TransportHistoryEdge> transportHistoryEdges) {
        Set<String> transportIds = new HashSet<>();
        transportIds.addAll(transportHistoryEdges.stream().map(TransportHistoryEdge::getTargetTransportId).collect(toSet()));
        transportIds.addAll(transportHistoryEdges.stream().map(TransportHistoryEdge::getSourceTransportId).collect(toSet()));
        return transportIds;
    }

    private Map<String, List<Transport>> getLandscapeIdToRootTransportsOfInitialTicket(List<TicketToTransportNode> ticketToTransportNodesForInitialTicket, String organizationId, boolean batchMode) {
        // Nodes without a real transport, which carry an empty id or the "Transport not yet
        // created" marker, are not usable as roots for the landscape walk.
        List<String> rootTransportIds = ticketToTransportNodesForInitialTicket.stream()
                .map(ticketToTransportNode -> ticketToTransportNode.getTicketToTransportId().getTransportId())
                .filter(transportId -> StringUtils.isNotEmpty(transportId) && !"Transport not yet created".equals(transportId))
                .toList();

        TransportSearchCriteria transportSearchCriteria = new TransportSearchCriteria(organizationId);
        transportSearchCriteria.setTransportIds(rootTransportIds);

        List<Transport> rootTransports = transportDao.searchByCriteria(transportSearchCriteria, batchMode);

        // Transports are grouped by their landscape id, so the walk runs once per landscape with
        // that landscape's root transports.
        return buildMultiValueMapFromListPreservingDuplicates(
                rootTransports,
                Transport::getLandscapeId,
                identity()
        );
    }

    // Recursively links transports of neighbouring landscapes that share tracked objects, walking both predecessors and successors
    private void buildSourceTransportToTargetTransportLinks(Set<TransportLink> transportLinks,
                                                            Set<String> processedTransportIds,
                                                            List<Transport> transports,
                                                            String landscapeId,
                                                            String organizationId,
                                                            boolean batchMode) {
        // Neighbouring landscapes are read once per call, before the transport loop, and are
        // reused for every transport in this landscape.
        List<Landscape> predecessors = landscapeDao.selectPredecessors(landscapeId, batchMode);
        List<Landscape> successors = landscapeDao.selectSuccessors(landscapeId, batchMode);

        for (Transport transport : transports) {
            // Without this check the recursion would not end. A successor's predecessor is the
            // current landscape, so the walk would find the same transport again and expand it
            // forever.
            if (processedTransportIds.contains(transport.getId())) {
                continue;
            }

            processedTransportIds.add(transport.getId());

            List<String> currentTransportSourceTrackedObjectIds = transport.getSourceTrackedObjectIds();
            List<String> currentTransportTargetTrackedObjectIds = transport.getTargetTrackedObjectIds();

            for (Landscape predecessor : predecessors) {
                List<Transport> predecessorTransports = transportDao.getTransportsByLandscapeId(predecessor.getId(), organizationId, batchMode);
                List<Transport> linkedPredecessorTransports = new ArrayList<>();
                for (Transport predecessorTransport : predecessorTransports) {
                    List<String> targetTrackedObjectIds = predecessorTransport.getTargetTrackedObjectIds();
                    // A predecessor link needs overlap between the predecessor's target objects
                    // and the current transport's source objects. For example, current source [o1,
                    // o2] and predecessor target [o2, o3] intersect in [o2], giving the link
                    // predecessor to current.
                    if (!CollectionUtils.intersection(currentTransportSourceTrackedObjectIds, targetTrackedObjectIds).isEmpty()) {
                        transportLinks.add(new TransportLink(predecessorTransport, transport));
                        linkedPredecessorTransports.add(predecessorTransport);
                    }
                }
                // Only the transports linked here are expanded further. An empty list still makes
                // the recursive call read that landscape's neighbours, but its loop adds nothing.
                buildSourceTransportToTargetTransportLinks(transportLinks, processedTransportIds, linkedPredecessorTransports, predecessor.getId(), organizationId, batchMode);
            }
            for (Landscape successor : successors) {
                List<Transport> successorTransports = transportDao.getTransportsByLandscapeId(successor.getId(), organizationId, batchMode);
                List<Transport> linkedSuccessorTransports = new ArrayList<>();
                for (Transport successorTransport : successorTransports) {
                    List<String> sourceTrackedObjectIds = successorTransport.getSourceTrackedObjectIds();
                    // This mirrors the predecessor case: the current transport's target objects
                    // must overlap the successor's source objects, giving the link current to
                    // successor.
                    if (!CollectionUtils.intersection(currentTransportTargetTrackedObjectIds, sourceTrackedObjectIds).isEmpty()) {
                        transportLinks.add(new TransportLink(transport, successorTransport));
                        linkedSuccessorTransports.add(successorTransport);
                    }
                }
                // Recursing into the successor landscape lets the chain continue across several
                // landscapes, and the shared processed set ends it.
                buildSourceTransportToTargetTransportLinks(transportLinks, processedTransportIds, linkedSuccessorTransports, successor.getId(), organizationId, batchMode);
            }
        }
    }

    private void createOverviewForAllTicketsInvolvedInTransportLinks(Map<String, List<TicketToTransportNode>> ticketIdToTransportNodesWithSuccessorLinks,
                                                                     Set<TransportLink> transportLinks,
                                                                     String organizationId,
                                                                     boolean batchMode) {
        // Both ends of every link are collected, and distinct() keeps each transport once before
        // the ticket search.
        List<Transport> transports = transportLinks.stream()
                .flatMap(transportLink -> Stream.of(transportLink.sourceTransport(), transportLink.targetTransport()))
                .distinct()
                .toList();

        // The LinkedHashSet drops repeated ticket ids while keeping the order the search service
        // returned.
        Set<String> ticketIds = ticketSearchService.getTicketsByTransports(transports, organizationId, batchMode).stream()
                .map(Ticket::getId)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        for (String ticketId : ticketIds) {
            // Tickets already in the map, including the initial ticket, are skipped so each
            // overview is built at most once.
            if (ticketIdToTransportNodesWithSuccessorLinks.containsKey(ticketId)) {
                continue;
            }
            // Each ticket gets its own independent single-ticket overview. The merger later joins
            // these overviews using the transport links.
            TransportsOverviewResponse transportsOverviewResponse = createOverview(ticketId, organizationId, batchMode);
            ticketIdToTransportNodesWithSuccessorLinks.put(ticketId, transportsOverviewResponse.getTicketToTransportNodesWithSuccessorLinks());
        }
    }

}
