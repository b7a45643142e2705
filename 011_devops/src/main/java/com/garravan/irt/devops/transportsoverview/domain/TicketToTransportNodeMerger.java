/*
 * Links ticket-to-transport nodes into trees by following transport id links from source to
 * target. All nodes from the map are gathered in creation-date order, with null dates first. Nodes
 * whose transport is never a link target become roots. Each root's successor list is then extended
 * depth-first with the nodes of its linked targets. Nodes are changed in place and shared, so a
 * node reached from two roots appears under both. The returned list holds only the roots, in
 * creation-date order.
 */
package com.garravan.irt.devops.transportsoverview.domain;

import com.garravan.commons.Utils;
import com.garravan.irt.devops.transportsoverview.dto.TicketToTransportNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class TicketToTransportNodeMerger {
    private final Map<String, List<TicketToTransportNode>> ticketIdToTicketToTransportNodesMap;
    private final Set<TransportIdLink> transportIdLinks;

    public List<TicketToTransportNode> mergeTicketToTransportNodesUsingTransportLinks() {
        log.debug(
            "#mergeTicketToTransportNodesUsingTransportLinks: ticketIdToTicketToTransportNodesMap size = {}, transportIdLinks size = {}",
            ticketIdToTicketToTransportNodesMap.size(),
            transportIdLinks.size()
        );

        List<String> targetTransportIds = transportIdLinks.stream()
                                    .flatMap(transportLink -> Stream.of(transportLink.targetTransportId()))
                                    .distinct()
                                    .toList();

        // Keeps duplicate targets per source. The successor check below stops a repeated target
        // from being attached twice, because the first pass has already added its node.
        Map<String, List<String>> sourceTransportIdToTargetTransportIds = Utils.buildMultiValueMapFromListPreservingDuplicates(
            new ArrayList<>(transportIdLinks),
            TransportIdLink::sourceTransportId,
            TransportIdLink::targetTransportId
        );

        // The LinkedHashSet keeps the sorted order and drops any node equal to one already
        // collected.
        Set<TicketToTransportNode> allNodes = ticketIdToTicketToTransportNodesMap.values().stream()
            .flatMap(Collection::stream)
            .sorted(Comparator.comparing(TicketToTransportNode::getCreationDate, Comparator.nullsFirst(Comparator.naturalOrder())))
            .collect(Collectors.toCollection(LinkedHashSet::new));

        // root nodes are those whose transport is not the target of any link
        Set<TicketToTransportNode> rootNodes = allNodes.stream()
            .filter(
                ticketToTransportNode -> !targetTransportIds.contains(ticketToTransportNode.getTicketToTransportId().getTransportId())
            )
            .collect(Collectors.toCollection(LinkedHashSet::new));

        for (TicketToTransportNode rootNode : rootNodes) {
            mergeCurrentTicketToTransportNodeWithOtherNodes(
                rootNode, allNodes, sourceTransportIdToTargetTransportIds
            );
        }

        // The roots are copied into a new list, and the trees hang off them through their
        // successor lists.
        return new ArrayList<>(rootNodes);
    }

    private void mergeCurrentTicketToTransportNodeWithOtherNodes(
        TicketToTransportNode currentNode,
        Set<TicketToTransportNode> allNodes,
        Map<String, List<String>> sourceTransportIdToTargetTransportIds
    ) {
        // The node's own successor list is fetched once and changed directly, so each addition is
        // seen by every holder of this node.
        String sourceTransportId = currentNode.getTicketToTransportId().getTransportId();
        List<TicketToTransportNode> nextTicketAndVerticalSuccessorNodes = currentNode.getNextTicketAndVerticalSuccessorNodes();
        List<String> targetTransportIds = sourceTransportIdToTargetTransportIds.getOrDefault(sourceTransportId, Collections.emptyList());
        for (String targetTransportId : targetTransportIds) {
            boolean foundTargetTransport = false;

            for (TicketToTransportNode nextTicketAndVerticalSuccessorNode : nextTicketAndVerticalSuccessorNodes) {
                if (targetTransportId.equals(nextTicketAndVerticalSuccessorNode.getTicketToTransportId().getTransportId())) {
                    foundTargetTransport = true;
                    break;
                }
            }

            // attach linked target nodes that are not successors yet and merge them recursively
            if (!foundTargetTransport) {
                // Every node whose transport id matches is attached, so a transport shared by
                // several tickets yields several successors. For example, a link A→B with nodes
                // for B under two tickets adds both, then recurses into each to follow B's own
                // links.
                for (TicketToTransportNode node : allNodes) {
                    if (targetTransportId.equals(node.getTicketToTransportId().getTransportId())) {
                        nextTicketAndVerticalSuccessorNodes.add(node);
                        mergeCurrentTicketToTransportNodeWithOtherNodes(
                            node, allNodes, sourceTransportIdToTargetTransportIds
                        );
                    }
                }
            }
        }
    }

}
