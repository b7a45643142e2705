/*
 * A sequence-flow edge that may carry a routing rule. The rule is excluded from equals and
 * hashCode, so two edges that differ only in their rule compare equal.
 */
package com.garravan.irt.devops.pitocpimigration.model.edge;

import com.garravan.irt.devops.pitocpimigration.model.component.RoutingRule;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@EqualsAndHashCode(callSuper = true)
public class SequenceFlowEdge extends CPIIFlowEdge {

    @EqualsAndHashCode.Exclude
    private RoutingRule routingRule;

    public SequenceFlowEdge() {
        super("");
    }

    public SequenceFlowEdge(String name) {
        super(name);
    }

    /**
     * The copy shares the same RoutingRule object as the original, while the parameter entries are
     * put into the new edge's own map.
     */
    @Override
    public CPIIFlowEdge copy() {
        SequenceFlowEdge sequenceFlowEdge = new SequenceFlowEdge();
        sequenceFlowEdge.setName(getName());
        sequenceFlowEdge.getParameters().putAll(getParameters());
        sequenceFlowEdge.setRoutingRule(getRoutingRule());
        return sequenceFlowEdge;
    }
}
