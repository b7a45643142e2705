/*
 * Turns a flow component into a plain BPMN end event whose extension properties are set by
 * setErrorEndEventExtensionElements from the base class. The steps run in the same order as in the
 * message end event converter: build and attach the event, add sequence flows, map the component
 * to the event, then draw its shape. Unlike that converter, it adds no event definition child and
 * records no receiver info.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder.DrawShape;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.EndEvent;

public class ErrorEndEventConverter extends AbstractConverter {

    @Override
    public void convert(BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent, CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth) {
        EndEvent endEvent = addEndEvent(bpmnConverterContext, cpiFlowComponent);
        addSequenceFlows(bpmnConverterContext, cpiFlowComponent, endEvent, cpiFlowComponentsWithNextAndSameDepth);
        bpmnConverterContext.getGraphToBpmn().put(cpiFlowComponent, endEvent);
        DrawShape.drawElementShapeWithAdditionalTinyYOffset(bpmnConverterContext, endEvent, cpiFlowComponent, cpiFlowComponentsWithNextAndSameDepth);
    }

    private EndEvent addEndEvent(BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        EndEvent endEvent = modelInstance.newInstance(EndEvent.class);
        // This shares incEndEventCounter with EndMessageEventConverter, so message and error end
        // events never get the same "EndEvent_n" id.
        endEvent.setId(String.format("EndEvent_%d", bpmnConverterContext.incEndEventCounter()));
        endEvent.setName(cpiFlowComponent.getName());
        setErrorEndEventExtensionElements(bpmnConverterContext, endEvent);

        // The event is attached to the current process, not the exception subprocess used by
        // ErrorStartEventConverter.
        bpmnConverterContext.addChildElementToCurrentProcess(endEvent);
        return endEvent;
    }

}
