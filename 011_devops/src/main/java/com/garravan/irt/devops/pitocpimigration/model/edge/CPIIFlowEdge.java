/*
 * Abstract named edge with a parameter map. Subclasses fix the edge kind and supply copy(), which
 * graph rewiring uses in place of reusing an edge object.
 */
package com.garravan.irt.devops.pitocpimigration.model.edge;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.jgrapht.graph.DefaultEdge;

/**
 * Edge of the iFlow graph. Equality covers the connected components as well as name and
 * parameters, so equal-looking edges between different components stay distinct in the graph.
 */
@Getter
@Setter
public abstract class CPIIFlowEdge extends DefaultEdge {

    private String name;
    /**
     * Parameters take part in equals and hashCode, so changing them after the edge is stored in a
     * hash-based structure changes its hash.
     */
    private Map<String, String> parameters = new HashMap<>();

    protected CPIIFlowEdge(String name) {
        this.name = name;
    }

    public abstract CPIIFlowEdge copy();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass keeps edges of different subclasses unequal even when all their
        // fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CPIIFlowEdge that = (CPIIFlowEdge) o;
        // Source and target come from DefaultEdge. hashCode combines the same four values, so
        // equal edges also hash alike.
        return Objects.equals(getSource(), that.getSource())
            && Objects.equals(getTarget(), that.getTarget())
            && Objects.equals(name, that.name)
            && Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSource(), getTarget(), name, parameters);
    }
}
