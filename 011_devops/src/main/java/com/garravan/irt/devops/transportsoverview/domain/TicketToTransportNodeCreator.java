/*
 * Turns a flat list of transport history edges, each leading from a source ticket and transport to
 * a target ticket and transport, into a tree of TicketToTransportNode objects. Root edges are
 * picked from the edges that leave the first edge's source ticket, and each one becomes a
 * top-level node. Two methods that call each other expand each branch: createNextLevelOfNodes
 * follows steps into another ticket, and traverseChildrenNodes follows further transports within
 * the same ticket. Each node is filled from the transport map, then the ticket map, then the
 * edge's serialized additional data, and carries a path such as "[T1,K1]=>[T2,K2]". Edges are
 * removed from the shared list as they are placed, which stops revisits but changes the list that
 * was passed in.
 */
package com.garravan.irt.devops.transportsoverview.domain;

import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.devops.transportsoverview.TransportHistoryEdge;
import com.garravan.irt.common.model.devops.transportsoverview.TransportWithTicketAndLandscapeInformation;
import com.garravan.irt.devops.transportsoverview.dto.TicketToTransportNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;

@Slf4j
@Getter
@Setter
public class TicketToTransportNodeCreator {

    /**
     * Stored by reference from the constructor and consumed during a build: initializeBranch,
     * createNextLevelOfNodes and traverseChildrenNodes remove edges once placed, so the caller's
     * list shrinks and a second build only sees what is left. getRootEdges also sets
     * nextTicketCreationEdges on some of these edges.
     */
    private List<TransportHistoryEdge> transportHistoryEdges;

    /**
     * Keyed by transport id. When a node's transport id is found here, the node is treated as an
     * existing transport and its data is copied from this entry.
     */
    private Map<String, TransportWithTicketAndLandscapeInformation> transportsWithTicketAndLandscapeInformation;

    /**
     * Keyed by ticket id. Consulted for target nodes only when their transport id is not in the
     * transport map.
     */
    private Map<String, Ticket> ticketIdToTicketObj;

    /**
     * Copies the properties that match by name from a transport entry onto a node.
     */
    private ModelMapper transportsWithTicketAndLandscapeInformationMapper;

    public TicketToTransportNodeCreator(List<TransportHistoryEdge> transportHistoryEdges,
                                        Map<String, TransportWithTicketAndLandscapeInformation> transportsWithTicketAndLandscapeInformation,
                                        Map<String, Ticket> ticketIdToTicketObj) {
        this.transportHistoryEdges = transportHistoryEdges;
        this.transportsWithTicketAndLandscapeInformation = transportsWithTicketAndLandscapeInformation;
        this.transportsWithTicketAndLandscapeInformationMapper = new ModelMapper();
        this.ticketIdToTicketObj = ticketIdToTicketObj;
    }

    /**
     * Requires a non-empty edge list, because the root ticket is the source ticket of the first
     * edge. Returns one top-level node per root edge, in root-edge order, and fills each node's
     * successors in place. For example, edges A→B and B→C that both stay in root ticket R give the
     * root edges A→B, B→C and a source-only C, so the result holds the nodes A, B and C.
     */
    public List<TicketToTransportNode> createTicketToTransportNodeWithSuccessorsLinks() {
        List<TicketToTransportNode> ticketToTransportNodesWithSuccessorsLinks = new ArrayList<>();
        // Read before getRootEdges runs and before any edge is removed, so this value matches the
        // one getRootEdges computes for itself.
        String rootTicket = transportHistoryEdges.get(0).getSourceTicketId();
        List<TransportHistoryEdge> rootEdges = getRootEdges();
        log.debug("root edges : {}", rootEdges);
        rootEdges.forEach(rootEdge -> {
            TicketToTransportNode ticketToTransportNodeSource = createSourceNode(rootEdge);
            ticketToTransportNodesWithSuccessorsLinks.add(ticketToTransportNodeSource);
            // The source node is already in the result list, so the successors attached here
            // appear through that same reference.
            initializeBranch(rootEdge, ticketToTransportNodeSource, rootTicket);
        });
        return ticketToTransportNodesWithSuccessorsLinks;
    }

    /**
     * Builds target nodes for a root edge and for the edges grouped under it by
     * handleRootEdgeWithDifferentTicketTransition. All their successors are collected in one list,
     * which createNextLevelOfNodes then sets on the source node.
     */
    private void initializeBranch(TransportHistoryEdge transportHistoryEdge, TicketToTransportNode ticketToTransportNodeSource, String rootTicket) {
        // Source-only edges made by createEdgeWithOnlySourceNode, and edges with a null target
        // ticket and no target transport, stop here and stay as lone nodes.
        if (checkIfTargetNodeIsEmpty(transportHistoryEdge)) return;
        List<TicketToTransportNode> nextTicketAndVerticalSuccessorNodes = new ArrayList<>();
        List<TransportHistoryEdge> edgesFromRoot = new ArrayList<>();
        edgesFromRoot.add(transportHistoryEdge);
        if (Optional.ofNullable(transportHistoryEdge.getNextTicketCreationEdges()).isPresent()) {
            edgesFromRoot.addAll(transportHistoryEdge.getNextTicketCreationEdges());
        }
        // The branch's edges are removed before the walk, so the recursive lookups over the shared
        // list cannot pick them up again as successors.
        transportHistoryEdges.removeAll(edgesFromRoot);
        edgesFromRoot.forEach(rootEdge -> {
            TicketToTransportNode ticketToTransportNodeTarget = createTargetNode(rootEdge, ticketToTransportNodeSource);
            // The test uses the branch's own edge, not the loop element, so the whole group is
            // expanded or none of it is. For steps that stay in the root ticket, the target node
            // is built but no further level is expanded, because getRootEdges already turns those
            // transports into root nodes of their own.
            if (!transportHistoryEdge.getTargetTicketId().equals(rootTicket)) {
                createNextLevelOfNodes(ticketToTransportNodeSource, ticketToTransportNodeTarget, nextTicketAndVerticalSuccessorNodes);
            }
        });
    }

    /**
     * True only when both the target ticket id and the target transport id are null or empty. A
     * target that has just one of the two still counts as present.
     */
    private boolean checkIfTargetNodeIsEmpty(TransportHistoryEdge transportHistoryEdge) {
        return StringUtils.isEmpty(transportHistoryEdge.getTargetTicketId()) && StringUtils.isEmpty(transportHistoryEdge.getTargetTransportId());
    }

    /**
     * Fills the node from the transport map when its transport is known. Otherwise it falls back
     * to the edge's serialized additional data and marks the node REMOVED. If neither source
     * applies, the node carries only its ids and no full path.
     */
    private TicketToTransportNode createSourceNode(TransportHistoryEdge rootEdge) {
        TicketToTransportId ticketToTransportIdSource = TicketToTransportId.builder()
                .transportId(rootEdge.getSourceTransportId())
                .ticketId(rootEdge.getSourceTicketId()).build();
        TicketToTransportNode ticketToTransportNodeSource = TicketToTransportNode.builder()
                .ticketToTransportId(ticketToTransportIdSource).build();
        if (Optional.ofNullable(transportsWithTicketAndLandscapeInformation.get(ticketToTransportNodeSource.getTicketToTransportId().getTransportId())).isPresent()) {
            TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation = this.transportsWithTicketAndLandscapeInformation.get(ticketToTransportNodeSource.getTicketToTransportId().getTransportId());
            ticketToTransportNodeSource.initImportedDate(transportWithTicketAndLandscapeInformation.getAdditionalData());
            // The mapper runs after initImportedDate, so any property it maps onto the node is
            // written last.
            transportsWithTicketAndLandscapeInformationMapper.map(transportWithTicketAndLandscapeInformation, ticketToTransportNodeSource);
            // A root path holds a single element, such as "[T1,K1]" built from the technical
            // ticket and transport ids.
            ticketToTransportNodeSource.setFullPath(buildFullPathFromSourceNode(ticketToTransportNodeSource).toString());
        } else if (StringUtils.isNotEmpty(rootEdge.getAdditionalData())) {
            TransportHistoryEdge.AdditionalData additionalData = TransportHistoryEdge.deserializeAdditionalData(rootEdge.getAdditionalData());
            // The node is marked REMOVED even when the additional data holds no entry for this
            // transport. In that case the technical ids, landscape name and path stay unset.
            ticketToTransportNodeSource.setStatus("REMOVED");
            if (Optional.ofNullable(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdSource.getTransportId())).isPresent()) {
                ticketToTransportNodeSource.setTechnicalTransportId(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdSource.getTransportId()).getTechnicalTransportId());
                ticketToTransportNodeSource.setTechnicalTicketId(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdSource.getTransportId()).getTechnicalTicketId());
                ticketToTransportNodeSource.setLandscapeName(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdSource.getTransportId()).getLandscapeName());
                ticketToTransportNodeSource.setFullPath(buildFullPathFromSourceNodeWhenTransportIsMissing(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdSource.getTransportId())).toString());

            }
        }
        return ticketToTransportNodeSource;
    }

    /**
     * Chooses the first source that matches: the transport map, then the ticket map, then the
     * edge's additional data. The first two cases and the case where nothing matches fall through
     * to appendNodeToFullPath. The additional-data case builds its own path and returns early. The
     * path always extends the given source node's path, which is not always the direct
     * predecessor.
     */
    private TicketToTransportNode createTargetNode(TransportHistoryEdge transportHistoryEdge, TicketToTransportNode ticketToTransportNodeSource) {
        // An edge without a target transport gets this placeholder text as its transport id. The
        // placeholder is then used for the map lookups and may end up as the node's technical
        // transport id.
        String targetTransportId = StringUtils.isNotEmpty(transportHistoryEdge.getTargetTransportId()) ? transportHistoryEdge.getTargetTransportId() : "Transport not yet created";
        TicketToTransportId ticketToTransportIdTarget = TicketToTransportId.builder().transportId(targetTransportId)
                .ticketId(transportHistoryEdge.getTargetTicketId()).build();
        TicketToTransportNode ticketToTransportNodeTarget = TicketToTransportNode.builder()
                .ticketToTransportId(ticketToTransportIdTarget).build();
        if (Optional.ofNullable(transportsWithTicketAndLandscapeInformation.get(ticketToTransportNodeTarget.getTicketToTransportId().getTransportId())).isPresent()) {
            TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation = transportsWithTicketAndLandscapeInformation.get(ticketToTransportNodeTarget.getTicketToTransportId().getTransportId());
            ticketToTransportNodeTarget.initImportedDate(transportWithTicketAndLandscapeInformation.getAdditionalData());
            transportsWithTicketAndLandscapeInformationMapper.map(transportWithTicketAndLandscapeInformation, ticketToTransportNodeTarget);
        } else if (Optional.ofNullable(ticketIdToTicketObj.get(ticketToTransportNodeTarget.getTicketToTransportId().getTicketId())).isPresent()) {
            ticketToTransportNodeTarget.setTechnicalTransportId(targetTransportId);
            ticketToTransportNodeTarget.setTechnicalTicketId(ticketIdToTicketObj.get(ticketToTransportNodeTarget.getTicketToTransportId().getTicketId()).getTechnicalTicketId());
        } else if (StringUtils.isNotEmpty(transportHistoryEdge.getAdditionalData())) {
            TransportHistoryEdge.AdditionalData additionalData = TransportHistoryEdge.deserializeAdditionalData(transportHistoryEdge.getAdditionalData());
            ticketToTransportNodeTarget.setStatus("REMOVED");
            if (Optional.ofNullable(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdTarget.getTransportId())).isPresent()) {
                ticketToTransportNodeTarget.setTechnicalTransportId(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdTarget.getTransportId()).getTechnicalTransportId());
                ticketToTransportNodeTarget.setTechnicalTicketId(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdTarget.getTransportId()).getTechnicalTicketId());
                ticketToTransportNodeTarget.setLandscapeName(additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdTarget.getTransportId()).getLandscapeName());
                // For example, a parent path "[T1,K1]" and an entry with ids T2 and K2 give
                // "[T1,K1]=>[T2,K2]".
                ticketToTransportNodeTarget.setFullPath(appendNodeToFullPathWhenTransportIsMissing(ticketToTransportNodeSource.getFullPath(),
                        additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get(ticketToTransportIdTarget.getTransportId())).toString());
            } else {
                // fall back to the entry stored for a transport that was never created
                TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation = additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get("notCreatedTransport");
                if (Optional.ofNullable(transportWithTicketAndLandscapeInformation).isPresent()) {
                    ticketToTransportNodeTarget.setTechnicalTransportId(targetTransportId);
                    ticketToTransportNodeTarget.setTechnicalTicketId(transportWithTicketAndLandscapeInformation.getTechnicalTicketId());
                    // The entry's technical transport id is overwritten with the target id before
                    // the path is built on the next line. The same map entry is read there again,
                    // so the path shows the target id in place of the stored value.
                    transportWithTicketAndLandscapeInformation.setTechnicalTransportId(targetTransportId);
                    ticketToTransportNodeTarget.setFullPath(appendNodeToFullPathWhenTransportIsMissing(ticketToTransportNodeSource.getFullPath(), additionalData.getTransportIdToTransportWithTicketAndLandscapeInformation().get("notCreatedTransport")).toString());
                }
            }
            // Returning here skips appendNodeToFullPath, so removed nodes keep the path built
            // above, or no path at all if no entry matched.
            return ticketToTransportNodeTarget;
        }
        // When neither map knows the target, appendNodeToFullPath returns an empty builder and the
        // path becomes an empty string, not the parent's path.
        ticketToTransportNodeTarget.setFullPath(appendNodeToFullPath(ticketToTransportNodeSource.getFullPath(), ticketToTransportNodeTarget).toString());
        return ticketToTransportNodeTarget;
    }

    /**
     * Looks the transport up again by the node's transport id and renders
     * "[technicalTicketId,technicalTransportId]". If the transport is not in the map, the result
     * is an empty builder.
     */
    private StringBuilder buildFullPathFromSourceNode(TicketToTransportNode ticketToTransportNode) {
        TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation = transportsWithTicketAndLandscapeInformation.get(ticketToTransportNode.getTicketToTransportId().getTransportId());
        StringBuilder fullPathBuilder = new StringBuilder();
        if (!Optional.ofNullable(transportWithTicketAndLandscapeInformation).isPresent()) {
            return fullPathBuilder;
        }
        fullPathBuilder
                .append("[")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTicketId())
                .append(",")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTransportId())
                .append("]");
        return fullPathBuilder;
    }

    /**
     * Renders the same "[ticket,transport]" form from an entry taken from additional data, or an
     * empty builder when the entry is null.
     */
    private StringBuilder buildFullPathFromSourceNodeWhenTransportIsMissing(TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation) {
        StringBuilder fullPathBuilder = new StringBuilder();
        if (!Optional.ofNullable(transportWithTicketAndLandscapeInformation).isPresent())
            return fullPathBuilder;
        fullPathBuilder
                .append("[")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTicketId())
                .append(",")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTransportId())
                .append("]");
        return fullPathBuilder;
    }

    /**
     * Joins the parent path and the new element with "=>". For example, "[T1,K1]" and an entry
     * with T2 and K2 give "[T1,K1]=>[T2,K2]".
     */
    private StringBuilder appendNodeToFullPathWhenTransportIsMissing(String previousNodeFullPath, TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation) {
        StringBuilder fullPathBuilder = new StringBuilder();
        fullPathBuilder.append(previousNodeFullPath);
        fullPathBuilder.append("=>");
        fullPathBuilder
                .append("[")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTicketId())
                .append(",")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTransportId())
                .append("]");
        return fullPathBuilder;
    }

    /**
     * Uses the transport map entry when there is one. Otherwise it uses the ticket's technical id
     * together with the node's raw transport id. When neither is usable, it returns an empty
     * builder and drops the parent path.
     */
    private StringBuilder appendNodeToFullPath(String previousNodeFullPath, TicketToTransportNode ticketToTransportNode) {
        StringBuilder fullPathBuilder = new StringBuilder();
        TransportWithTicketAndLandscapeInformation transportWithTicketAndLandscapeInformation = transportsWithTicketAndLandscapeInformation.get(ticketToTransportNode.getTicketToTransportId().getTransportId());
        if (!Optional.ofNullable(transportWithTicketAndLandscapeInformation).isPresent()) {
            // A ticket with an empty technical id counts as missing, just like an absent ticket.
            if (!Optional.ofNullable(ticketIdToTicketObj.get(ticketToTransportNode.getTicketToTransportId().getTicketId())).isPresent()
                    || StringUtils.isEmpty(ticketIdToTicketObj.get(ticketToTransportNode.getTicketToTransportId().getTicketId()).getTechnicalTicketId())) {
                log.debug("There is no transport or ticket information for the targetNode : {} ", ticketToTransportNode.getTicketToTransportId());
                return fullPathBuilder;
            }
            // For example, the parent "[T1,K1]" and ticket T2 with no known transport give
            // "[T1,K1]=>[T2,Transport not yet created]" when the target had no transport id.
            fullPathBuilder.append(previousNodeFullPath);
            fullPathBuilder.append("=>");
            fullPathBuilder
                    .append("[")
                    .append(ticketIdToTicketObj.get(ticketToTransportNode.getTicketToTransportId().getTicketId()).getTechnicalTicketId())
                    .append(",")
                    .append(ticketToTransportNode.getTicketToTransportId().getTransportId())
                    .append("]");
            return fullPathBuilder;
        }
        fullPathBuilder.append(previousNodeFullPath);
        fullPathBuilder.append("=>");
        fullPathBuilder
                .append("[")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTicketId())
                .append(",")
                .append(transportWithTicketAndLandscapeInformation.getTechnicalTransportId())
                .append("]");
        return fullPathBuilder;
    }

    /**
     * Selects the entry edges among those whose source ticket equals the root ticket. Steps into
     * other tickets from the same source are grouped under one root edge. Steps within the root
     * ticket each become a root edge, and the last transport of such a chain is added as a
     * source-only edge. alreadyPlacedEdges keeps grouped edges from being processed twice.
     */
    private List<TransportHistoryEdge> getRootEdges() {
        String rootTicket = transportHistoryEdges.get(0).getSourceTicketId();
        List<TransportHistoryEdge> rootEdges = new ArrayList<>();
        // The list keeps the original order and always holds at least the first edge, since the
        // root ticket is taken from that edge.
        List<TransportHistoryEdge> edgesWithRootTicket = transportHistoryEdges.stream()
                .filter(transportHistoryEdge -> transportHistoryEdge.getSourceTicketId().equals(rootTicket))
                .collect(Collectors.toList());
        List<TransportHistoryEdge> alreadyPlacedEdges = new ArrayList<>();
        // A single edge is handled separately, so the sibling and successor searches below always
        // run on two or more edges.
        if (edgesWithRootTicket.size() == 1) {
            return handleSingleRowHistory(edgesWithRootTicket, rootTicket);
        }
        edgesWithRootTicket.forEach(transportHistoryEdge -> {
            if (alreadyPlacedEdges.contains(transportHistoryEdge)) {
                return;
            }
            // An edge without a target ticket becomes a root edge as it is. It gives a lone source
            // node, or a single target node when it still has a target transport.
            if (transportHistoryEdge.getTargetTicketId() == null) {
                alreadyPlacedEdges.add(transportHistoryEdge);
                rootEdges.add(transportHistoryEdge);
                return;
            }
            // A step into another ticket becomes a root edge, and every other step from the same
            // source into a ticket other than the root ticket is grouped under it.
            if (!transportHistoryEdge.getTargetTicketId().equals(rootTicket)) {
                handleRootEdgeWithDifferentTicketTransition(edgesWithRootTicket, transportHistoryEdge, rootTicket, alreadyPlacedEdges, rootEdges);
            } else {
                // The current edge stays in the root ticket. Here the code looks for an unplaced
                // step from the same source transport that moves to a different ticket.
                Optional<TransportHistoryEdge> transportHistoryEdgeWithSameSourceAndDifferentTargetTicket =
                        edgesWithRootTicket.stream().filter(edgeWithRootTicket -> !edgeWithRootTicket.equals(transportHistoryEdge))
                                .filter(edgeWithRootTicket -> !alreadyPlacedEdges.contains(edgeWithRootTicket))
                                .filter(edgeWithRootTicket -> edgeWithRootTicket.getSourceTransportId().equals(transportHistoryEdge.getSourceTransportId())
                                        && edgeWithRootTicket.getSourceTicketId().equals(transportHistoryEdge.getSourceTicketId())
                                        && !edgeWithRootTicket.getTargetTicketId().equals(transportHistoryEdge.getTargetTicketId()))
                                .findFirst();
                // When such a step exists, that step becomes the root edge with its group. The
                // edge that stays in the ticket is neither added nor marked as placed here.
                if (transportHistoryEdgeWithSameSourceAndDifferentTargetTicket.isPresent()) {
                    handleRootEdgeWithDifferentTicketTransition(edgesWithRootTicket, transportHistoryEdgeWithSameSourceAndDifferentTargetTicket.get(), rootTicket, alreadyPlacedEdges, rootEdges);
                    Optional<TransportHistoryEdge> transportHistoryEdgeWithSameSourceAsTarget = edgesWithRootTicket.stream().filter(edgeWithRootTicket -> !edgeWithRootTicket.equals(transportHistoryEdge))
                            .filter(edgeWithRootTicket -> !alreadyPlacedEdges.contains(edgeWithRootTicket))
                            .filter(edgeWithRootTicket -> edgeWithRootTicket.getSourceTransportId().equals(transportHistoryEdge.getTargetTransportId())
                                    && edgeWithRootTicket.getSourceTicketId().equals(transportHistoryEdge.getTargetTicketId()))
                            .findFirst();
                    // If no unplaced edge continues from this edge's target, the target is added
                    // as a source-only root, so the transport at the end of the chain still gets a
                    // node.
                    if (!transportHistoryEdgeWithSameSourceAsTarget.isPresent()) {
                        rootEdges.add(createEdgeWithOnlySourceNode(transportHistoryEdge));
                    }
                } else {
                    // Only one root edge is kept per source ticket and transport, so two edges
                    // from the same source do not give duplicate top-level nodes.
                    if (rootEdges.stream().noneMatch(rootEdge -> rootEdge.getSourceTransportId().equals(transportHistoryEdge.getSourceTransportId())
                            && rootEdge.getSourceTicketId().equals(transportHistoryEdge.getSourceTicketId()))) {
                        rootEdges.add(transportHistoryEdge);
                    }
                    // Unlike the search above, this one does not skip placed edges, so any
                    // root-ticket edge that starts at this target counts as a continuation.
                    Optional<TransportHistoryEdge> rootEdgeWithPreviousTargetAsSource = edgesWithRootTicket.stream()
                            .filter(innerTransportHistoryEdge -> innerTransportHistoryEdge.getSourceTransportId().equals(transportHistoryEdge.getTargetTransportId())
                                    && innerTransportHistoryEdge.getSourceTicketId().equals(transportHistoryEdge.getTargetTicketId())).findFirst();
                    if (!rootEdgeWithPreviousTargetAsSource.isPresent()) {
                        rootEdges.add(createEdgeWithOnlySourceNode(transportHistoryEdge));
                    }
                }
            }
        });
        return rootEdges;
    }

    /**
     * Groups into the given edge's nextTicketCreationEdges every other root-ticket edge that has
     * the same source and leads to a ticket other than the root ticket. All of them are marked as
     * placed, and only the given edge is added as a root edge.
     */
    private void handleRootEdgeWithDifferentTicketTransition(List<TransportHistoryEdge> edgesWithRootTicket, TransportHistoryEdge transportHistoryEdge,
                                                             String rootTicket, List<TransportHistoryEdge> alreadyPlacedEdges, List<TransportHistoryEdge> rootEdges) {
        List<TransportHistoryEdge> nextLevelEdges = edgesWithRootTicket.stream().filter(rootEdge -> !rootEdge.equals(transportHistoryEdge))
                .filter(rootEdge -> rootEdge.getSourceTicketId().equals(transportHistoryEdge.getSourceTicketId())
                        && rootEdge.getSourceTransportId().equals(transportHistoryEdge.getSourceTransportId())
                        && !rootEdge.getTargetTicketId().equals(rootTicket)).collect(Collectors.toList());
        transportHistoryEdge.setNextTicketCreationEdges(nextLevelEdges);
        alreadyPlacedEdges.addAll(nextLevelEdges);
        alreadyPlacedEdges.add(transportHistoryEdge);
        rootEdges.add(transportHistoryEdge);
    }

    /**
     * With one root-ticket edge: if it has no target ticket, it is returned unchanged. If it stays
     * in the root ticket, a source-only edge for its target is added, so both transports become
     * root nodes. Otherwise the single edge is returned and its branch is expanded.
     */
    private List<TransportHistoryEdge> handleSingleRowHistory(List<TransportHistoryEdge> edgesWithRootTicket, String rootTicket) {
        if (!Optional.ofNullable(edgesWithRootTicket.get(0).getTargetTicketId()).isPresent()) {
            return edgesWithRootTicket;
        }
        if (edgesWithRootTicket.get(0).getTargetTicketId().equals(rootTicket)) {
            edgesWithRootTicket.add(createEdgeWithOnlySourceNode(edgesWithRootTicket.get(0)));
        }
        return edgesWithRootTicket;
    }

    /**
     * Builds an edge whose source is the given edge's target and sets no target fields, so
     * initializeBranch stops at its source node.
     */
    private TransportHistoryEdge createEdgeWithOnlySourceNode(TransportHistoryEdge transportHistoryEdge) {
        return TransportHistoryEdge.builder().sourceTransportId(transportHistoryEdge.getTargetTransportId())
                .sourceTicketId(transportHistoryEdge.getTargetTicketId()).build();
    }


    /**
     * Horizontal step. The target node is added to the successor list being built for the source
     * node. Each remaining edge that leaves the target either stays in the target's ticket,
     * becoming another entry in this list followed by traverseChildrenNodes, or moves to another
     * ticket, opening a new level under the target with a recursive call.
     */
    private void createNextLevelOfNodes(TicketToTransportNode ticketToTransportNodeSource, TicketToTransportNode ticketToTransportNodeTarget, List<TicketToTransportNode> nextTicketAndVerticalSuccessorNodes) {
        String ticketId = ticketToTransportNodeTarget.getTicketToTransportId().getTicketId();
        log.debug("Horizontal recursion starts with ticket {} and transport {} from parent {} ",
                ticketToTransportNodeTarget.getTechnicalTicketId(),
                ticketToTransportNodeTarget.getTechnicalTransportId(),
                ticketToTransportNodeSource.getTechnicalTransportId()
        );
        // The target is added before its successors are searched, so the list keeps
        // parent-before-child order within a ticket.
        nextTicketAndVerticalSuccessorNodes.add(ticketToTransportNodeTarget);
        // The lookup runs on a collected copy, so removing edges from the shared list inside the
        // loop does not disturb the iteration.
        List<TransportHistoryEdge> transportHistoryEdgesWithPreviousTargetNodeAsSource = transportHistoryEdges.stream()
                .filter(transportHistoryEdge -> transportHistoryEdge.getSourceTicketId().equals(ticketToTransportNodeTarget.getTicketToTransportId().getTicketId())
                        && transportHistoryEdge.getSourceTransportId().equals(ticketToTransportNodeTarget.getTicketToTransportId().getTransportId()))
                .collect(Collectors.toList());
        transportHistoryEdgesWithPreviousTargetNodeAsSource.forEach(transportHistoryEdgeWithPreviousTargetNodeAsSource -> {
            // The edge is removed before recursing, so deeper calls cannot match it again, even
            // through a cycle back to this node.
            transportHistoryEdges.remove(transportHistoryEdgeWithPreviousTargetNodeAsSource);
            // The new node extends the outer source's path, not the target's. For example, source
            // "[S,1]" gives "[S,1]=>[X,3]" for a later transport 3 of ticket X.
            if (transportHistoryEdgeWithPreviousTargetNodeAsSource.getTargetTicketId().equals(ticketId)) {
                TicketToTransportNode nextTicketToTransportNode = createTargetNode(transportHistoryEdgeWithPreviousTargetNodeAsSource, ticketToTransportNodeSource);
                nextTicketAndVerticalSuccessorNodes.add(nextTicketToTransportNode);
                traverseChildrenNodes(ticketToTransportNodeSource, nextTicketAndVerticalSuccessorNodes, nextTicketToTransportNode);
            } else {
                if (!Optional.ofNullable(ticketToTransportNodeTarget.getNextTicketAndVerticalSuccessorNodes()).isPresent())
                    ticketToTransportNodeTarget.setNextTicketAndVerticalSuccessorNodes(new ArrayList<>());
                // Here the target becomes the parent, so the new level's paths extend the target's
                // path.
                TicketToTransportNode nextTicketToTransportNode = createTargetNode(transportHistoryEdgeWithPreviousTargetNodeAsSource, ticketToTransportNodeTarget);
                createNextLevelOfNodes(ticketToTransportNodeTarget, nextTicketToTransportNode, ticketToTransportNodeTarget.getNextTicketAndVerticalSuccessorNodes());
            }
        });
        // The same list object is set on every call that shares it, so repeated calls leave the
        // source with one complete successor list.
        ticketToTransportNodeSource.setNextTicketAndVerticalSuccessorNodes(nextTicketAndVerticalSuccessorNodes);
    }

    /**
     * Vertical step within a ticket. Successor edges of previousTargetNode that stay in its ticket
     * add further nodes to the same shared list and recurse. An edge that moves to another ticket
     * starts a horizontal level under previousTargetNode.
     */
    private void traverseChildrenNodes(TicketToTransportNode ticketToTransportNodeSource, List<TicketToTransportNode> nextTicketAndVerticalSuccessorNodes, TicketToTransportNode previousTargetNode) {
        log.debug("Vertical recursion for parent {} ,ancestors {} and target {}", ticketToTransportNodeSource, nextTicketAndVerticalSuccessorNodes, previousTargetNode);
        List<TransportHistoryEdge> transportHistoryEdgesWithPreviousTargetNodeAsSource = transportHistoryEdges.stream()
                .filter(transportHistoryEdge -> transportHistoryEdge.getSourceTicketId().equals(previousTargetNode.getTicketToTransportId().getTicketId())
                        && transportHistoryEdge.getSourceTransportId().equals(previousTargetNode.getTicketToTransportId().getTransportId())).collect(Collectors.toList());
        transportHistoryEdgesWithPreviousTargetNodeAsSource.forEach(transportHistoryEdgeWithPreviousTargetNodeAsSource -> {
            transportHistoryEdges.remove(transportHistoryEdgeWithPreviousTargetNodeAsSource);
            // Here the edge leaves previousTargetNode's ticket. createNextLevelOfNodes sets the
            // resulting list as previousTargetNode's successors.
            if (!previousTargetNode.getTicketToTransportId().getTicketId().equals(transportHistoryEdgeWithPreviousTargetNodeAsSource.getTargetTicketId())) {
                TicketToTransportNode nextTicketToTransportNode = createTargetNode(transportHistoryEdgeWithPreviousTargetNodeAsSource, previousTargetNode);
                if (!Optional.ofNullable(previousTargetNode.getNextTicketAndVerticalSuccessorNodes()).isPresent())
                    previousTargetNode.setNextTicketAndVerticalSuccessorNodes(new ArrayList<>());
                createNextLevelOfNodes(previousTargetNode, nextTicketToTransportNode, previousTargetNode.getNextTicketAndVerticalSuccessorNodes());
            } else {
                // A same-ticket transport is added as a sibling in the outer source's list, and
                // its path extends that source's path rather than previousTargetNode's path.
                TicketToTransportNode nextTicketToTransportNode = createTargetNode(transportHistoryEdgeWithPreviousTargetNodeAsSource, ticketToTransportNodeSource);
                nextTicketAndVerticalSuccessorNodes.add(nextTicketToTransportNode);
                traverseChildrenNodes(ticketToTransportNodeSource, nextTicketAndVerticalSuccessorNodes, nextTicketToTransportNode);
            }
        });
    }
}
