/*
 * Converts one flow component into a BPMN end event that carries a message event definition, then
 * connects it with sequence flows, records it in the context's component-to-element map and draws
 * its shape. convert calls addEndEvent first, so the event already has an id and sits in the
 * current process before the sequence flows, map entries and shape refer to it. When the component
 * has receiver info, the event's id is also stored against that receiver info in a second context
 * map. All element ids come from counters held on the shared context.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder.DrawShape;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.MessageEventDefinition;

public class EndMessageEventConverter extends AbstractConverter {

    @Override
    public void convert(
        BpmnConverterContext bpmnConverterContext,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        EndEvent endEvent = addEndEvent(bpmnConverterContext, cpiFlowComponent);
        addSequenceFlows(bpmnConverterContext, cpiFlowComponent, endEvent, cpiFlowComponentsWithNextAndSameDepth);
        bpmnConverterContext.getGraphToBpmn().put(cpiFlowComponent, endEvent);
        // Receiver info is optional, so only components that carry it get an entry, and a lookup
        // by receiver info finds only end events that had one.
        if (cpiFlowComponent.getReceiverInfo() != null) {
            bpmnConverterContext.getPiReceiverInfoToIFlowElementId().put(cpiFlowComponent.getReceiverInfo(), endEvent.getId());
        }
        DrawShape.drawElementShapeWithAdditionalTinyYOffset(bpmnConverterContext, endEvent, cpiFlowComponent, cpiFlowComponentsWithNextAndSameDepth);
    }

    private EndEvent addEndEvent(BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        EndEvent endEvent = modelInstance.newInstance(EndEvent.class);
        // The id comes from the context's end event counter: a counter value of 3 gives
        // "EndEvent_3". ErrorEndEventConverter draws from the same counter, so ids stay distinct
        // across both kinds of end event.
        endEvent.setId(String.format("EndEvent_%d", bpmnConverterContext.incEndEventCounter()));
        endEvent.setName(cpiFlowComponent.getName());
        // The extension properties are written on the end event itself, before the event
        // definition child is attached.
        setMessageEndEventExtensionElements(bpmnConverterContext, endEvent);

        // This message event definition child is the only thing that separates this event from the
        // one ErrorEndEventConverter builds. Its id uses its own counter, independent of the end
        // event counter.
        MessageEventDefinition messageEventDefinition = modelInstance.newInstance(MessageEventDefinition.class);
        messageEventDefinition.setId(String.format("MessageEventDefinition_%d", bpmnConverterContext.incMessageEventDefinitionCounter()));
        endEvent.addChildElement(messageEventDefinition);

        // The event is added to the current process only after it is fully built, so callers of
        // addEndEvent always get an attached element back.
        bpmnConverterContext.addChildElementToCurrentProcess(endEvent);
        return endEvent;
    }

    private void setMessageEndEventExtensionElements(BpmnConverterContext bpmnConverterContext, EndEvent endEvent) {
        endEvent.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        // Every property writer in these files calls this before its first
        // addPropertyAsExtensionElement.
        initializePropertyElementType(bpmnConverterContext);

        addPropertyAsExtensionElement(bpmnConverterContext, endEvent.getExtensionElements(), "componentVersion", "1.1");
        addPropertyAsExtensionElement(bpmnConverterContext, endEvent.getExtensionElements(), "cmdVariantUri", "ctype::FlowstepVariant/cname::MessageEndEvent/version::1.1.0");
    }

}
