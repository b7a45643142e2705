/*
 * Helpers that read and rewrite a ConversionResult graph for the conversion handlers that extend
 * this class. One lists the direct successors of a component. The other splices a new component in
 * right after an existing one and moves that component's outgoing edges onto the new one.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Graph operations shared by the conversion handlers.
 */
public abstract class ConversionHandlerOperations {

    /**
     * Components the given one leads to, in edge order.
     */
    protected List<CPIFlowComponent> getNextComponents(ConversionResult conversionResult, CPIFlowComponent component) {
        return conversionResult.outgoingEdgesOf(component).stream()
            .map(conversionResult::getEdgeTarget)
            .collect(Collectors.toList());
    }

    /**
     * Puts newComponent between source and every component source led to; the old edges move to
     * start at newComponent and source gets one edge of the given kind to it.
     */
    protected void insertAfter(ConversionResult conversionResult, CPIFlowComponent source, CPIFlowComponent newComponent, CPIIFlowEdge edge) {
        conversionResult.addVertex(newComponent);
        // List.copyOf snapshots the outgoing edges so the loop does not walk the live set while
        // edges are removed from it. For example, if source had edges to A and B, newComponent
        // ends with edge copies to A and B, and source keeps only the new edge.
        for (CPIIFlowEdge outgoing : List.copyOf(conversionResult.outgoingEdgesOf(source))) {
            CPIFlowComponent target = conversionResult.getEdgeTarget(outgoing);
            conversionResult.removeEdge(outgoing);
            // A new edge object from copy() is added for the new pair; the removed edge object is
            // not reused.
            conversionResult.addEdge(newComponent, target, outgoing.copy());
        }
        // Added only after the loop, because if it were added before the snapshot, the loop would
        // reroute this edge into a newComponent-to-newComponent loop.
        conversionResult.addEdge(source, newComponent, edge);
    }
}
