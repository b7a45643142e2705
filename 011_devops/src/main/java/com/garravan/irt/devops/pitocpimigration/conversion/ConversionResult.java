/*
 * Directed JGraphT graph of iFlow components that a conversion fills; each subclass states which
 * process kind it describes. The exception subprocess is a second graph attached to this one and
 * created lazily. Simply asking for it creates an empty graph, so hasExceptionSubprocess counts it
 * only once it holds at least one vertex.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;

import org.jgrapht.graph.DefaultDirectedGraph;

/**
 * Graph of iFlow components joined by sequence and message flow edges. The exception subprocess
 * of a process is kept as a graph of its own, created on first access.
 */
public abstract class ConversionResult extends DefaultDirectedGraph<CPIFlowComponent, CPIIFlowEdge> {

    private ConversionResult exceptionSubprocessConversionResult;

    protected ConversionResult() {
        // Tells JGraphT which edge class this graph uses.
        super(CPIIFlowEdge.class);
    }

    public abstract IntegrationProcessType getIntegrationProcessType();

    public ConversionResult getExceptionSubprocessConversionResult() {
        if (exceptionSubprocessConversionResult == null) {
            exceptionSubprocessConversionResult = new ExceptionSubprocessConversionResult();
        }
        return exceptionSubprocessConversionResult;
    }

    public boolean hasExceptionSubprocess() {
        return exceptionSubprocessConversionResult != null && !exceptionSubprocessConversionResult.vertexSet().isEmpty();
    }

    /**
     * Private nested class, so exception-subprocess graphs are created only through
     * getExceptionSubprocessConversionResult. Each such graph can lazily hold a further one of its
     * own.
     */
    private static class ExceptionSubprocessConversionResult extends ConversionResult {

        @Override
        public IntegrationProcessType getIntegrationProcessType() {
            return IntegrationProcessType.EXCEPTION_SUBPROCESS;
        }
    }
}
