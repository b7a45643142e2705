/*
 * Base of the converters that each turn one component of the iFlow graph into BPMN elements of the
 * iFlow model held by BpmnConverterContext. Subclasses implement convert and use the helpers to
 * add "ifl" key/value properties as extension elements, to give error end events their fixed
 * properties and to connect the new flow node with sequence flows. Sequence flows are added only
 * between components that already have BPMN elements. The context's set of handled edges makes
 * each edge produce one flow, whichever end is converted second. Every flow is drawn on the
 * diagram as soon as it is created.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder.DrawShape;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;

import java.util.Objects;

import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.FlowNode;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;

/**
 * Turns one component of the iFlow graph into BPMN elements of the iFlow model.
 */
public abstract class AbstractConverter {

    /**
     * Namespace URI bound to the "ifl" prefix of the property elements.
     */
    static final String IFL_NAMESPACE = "http:///com.sap.ifl.model/Ifl.xsd";

    /**
     * Implementations add the BPMN elements for the component to the context, and record them in
     * its graph-to-BPMN map so later components can connect to them.
     */
    public abstract void convert(
        BpmnConverterContext bpmnConverterContext,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    );

    /**
     * Declares the "ifl" prefix of the property elements on the definitions, once they exist.
     */
    protected void initializePropertyElementType(BpmnConverterContext bpmnConverterContext) {
        // Does nothing until the definitions exist, so a converter may call it early without
        // failing.
        if (bpmnConverterContext.getDefinitions() != null) {
            bpmnConverterContext.getDefinitions().getDomElement().registerNamespace("ifl", IFL_NAMESPACE);
        }
    }

    /**
     * Appends &lt;ifl:property&gt;&lt;key&gt;name&lt;/key&gt;&lt;value&gt;value&lt;/value&gt;&lt;/ifl:property&gt;;
     * a null value is written as an empty value.
     */
    protected void addPropertyAsExtensionElement(
        BpmnConverterContext bpmnConverterContext,
        ExtensionElements extensionElements,
        String key,
        Object value
    ) {
        // The property, key and value element types come from the context, so they must be set
        // there before any property is added.
        ModelElementInstance property = bpmnConverterContext.getModelInstance().newInstance(bpmnConverterContext.getPropertyElementType());
        ModelElementInstance keyElement = bpmnConverterContext.getModelInstance().newInstance(bpmnConverterContext.getKeyElementType());
        keyElement.setTextContent(key);
        ModelElementInstance valueElement = bpmnConverterContext.getModelInstance().newInstance(bpmnConverterContext.getValueElementType());
        // A null value becomes an empty string, not the text "null".
        valueElement.setTextContent(Objects.toString(value, ""));
        // The key is appended before the value, which keeps the key/value order of each property.
        property.getDomElement().appendChild(keyElement.getDomElement());
        property.getDomElement().appendChild(valueElement.getDomElement());
        extensionElements.getDomElement().appendChild(property.getDomElement());
    }

    /**
     * Replaces any extension elements the end event had with a new element holding only the three
     * error end event properties.
     */
    protected void setErrorEndEventExtensionElements(BpmnConverterContext bpmnConverterContext, EndEvent endEvent) {
        endEvent.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        // The prefix is registered before the properties are built, so they are written with the
        // "ifl" prefix.
        initializePropertyElementType(bpmnConverterContext);

        addPropertyAsExtensionElement(bpmnConverterContext, endEvent.getExtensionElements(), "componentVersion", "1.1");
        addPropertyAsExtensionElement(bpmnConverterContext, endEvent.getExtensionElements(), "activityType", "EndErrorEvent");
        addPropertyAsExtensionElement(bpmnConverterContext, endEvent.getExtensionElements(), "cmdVariantUri", "ctype::FlowstepVariant/cname::ErrorEndEvent/version::1.1.0");
    }

    /**
     * Adds a BPMN sequence flow for every sequence flow edge between the component and a component
     * that is already converted, in both directions. Each edge is converted once.
     */
    protected void addSequenceFlows(
        BpmnConverterContext bpmnConverterContext,
        CPIFlowComponent cpiFlowComponent,
        FlowNode flowNode,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        // Returns at once when there is no graph or the component is not part of it.
        var conversionResult = bpmnConverterContext.getConversionResult();
        if (conversionResult == null || !conversionResult.containsVertex(cpiFlowComponent)) {
            return;
        }
        // A neighbour that is not converted yet has no entry in the graph-to-BPMN map and fails
        // the instanceof test. Its edge is added later, when that neighbour is converted and finds
        // this node. For an edge A to B with A converted first, the flow is made while converting
        // B, in its incoming loop.
        for (CPIIFlowEdge edge : conversionResult.incomingEdgesOf(cpiFlowComponent)) {
            ModelElementInstance source = bpmnConverterContext.getGraphToBpmn().get(conversionResult.getEdgeSource(edge));
            if (source instanceof FlowNode) {
                addSequenceFlow(bpmnConverterContext, edge, (FlowNode) source, flowNode);
            }
        }
        for (CPIIFlowEdge edge : conversionResult.outgoingEdgesOf(cpiFlowComponent)) {
            ModelElementInstance target = bpmnConverterContext.getGraphToBpmn().get(conversionResult.getEdgeTarget(edge));
            if (target instanceof FlowNode) {
                addSequenceFlow(bpmnConverterContext, edge, flowNode, (FlowNode) target);
            }
        }
    }

    private void addSequenceFlow(BpmnConverterContext bpmnConverterContext, CPIIFlowEdge edge, FlowNode source, FlowNode target) {
        // Only sequence flow edges become BPMN flows. The handled-edges set stops an edge from
        // being added twice when both its ends are already converted.
        if (!(edge instanceof SequenceFlowEdge) || bpmnConverterContext.getHandledEdges().contains(edge)) {
            return;
        }
        SequenceFlow sequenceFlow = bpmnConverterContext.getModelInstance().newInstance(SequenceFlow.class);
        // Ids come from the context's counter, so they differ across all converters of one model.
        sequenceFlow.setId(String.format("SequenceFlow_%d", bpmnConverterContext.incSequenceFlowCounter()));
        sequenceFlow.setName(edge.getName());
        bpmnConverterContext.addChildElementToCurrentProcess(sequenceFlow);
        sequenceFlow.setSource(source);
        sequenceFlow.setTarget(target);
        // The flow is registered on both nodes as well as being given its source and target, so
        // both ends refer to it.
        source.getOutgoing().add(sequenceFlow);
        target.getIncoming().add(sequenceFlow);
        bpmnConverterContext.getHandledEdges().add(edge);
        // Drawn right away; DrawShape skips it if either end has no shape yet.
        DrawShape.drawSequenceFlowEdge(bpmnConverterContext, sequenceFlow);
    }
}
