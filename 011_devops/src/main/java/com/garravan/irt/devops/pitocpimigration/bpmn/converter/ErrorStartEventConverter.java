/*
 * Builds an error start event that holds an error event definition, and places it inside the
 * context's exception subprocess instead of the current process. ExceptionSubprocessConverter must
 * therefore have stored a subprocess on the context before convert runs. convert adds no sequence
 * flows here. It only maps the component to the new start event and draws its shape.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder.DrawShape;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ErrorEventDefinition;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.StartEvent;

public class ErrorStartEventConverter extends AbstractConverter {

    @Override
    public void convert(BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent, CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth) {
        StartEvent errorStartEvent = addErrorStartEvent(bpmnConverterContext, cpiFlowComponent);
        bpmnConverterContext.getGraphToBpmn().put(cpiFlowComponent, errorStartEvent);
        DrawShape.drawElementShapeWithAdditionalTinyYOffset(bpmnConverterContext, errorStartEvent, cpiFlowComponent, cpiFlowComponentsWithNextAndSameDepth);
    }

    private StartEvent addErrorStartEvent(BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        StartEvent errorStartEvent = modelInstance.newInstance(StartEvent.class);
        // This counter is separate from the end event counter: its first value 1 gives
        // "ErrorStartEvent_1", whatever number of end events already exist.
        long errorStartEventsCounter = bpmnConverterContext.incErrorStartEventsCounter();
        errorStartEvent.setId(String.format("ErrorStartEvent_%d", errorStartEventsCounter));
        errorStartEvent.setName(cpiFlowComponent.getName());

        ErrorEventDefinition errorEventDefinition = modelInstance.newInstance(ErrorEventDefinition.class);
        errorEventDefinition.setId(String.format("ErrorEventDefinition_%d", bpmnConverterContext.incErrorEventDefinitionCounter()));
        // Unlike the other converters here, the extension properties go on the event definition,
        // not on the event element itself.
        setErrorEventDefinitionExtensionElements(bpmnConverterContext, errorEventDefinition);

        // The definition is filled in before it is attached, so the start event receives a
        // complete child.
        errorStartEvent.addChildElement(errorEventDefinition);
        // Error start events go into whichever subprocess ExceptionSubprocessConverter stored most
        // recently, so the order of conversion decides which subprocess a start event lands in.
        bpmnConverterContext.getExceptionSubProcess().addChildElement(errorStartEvent);
        return errorStartEvent;
    }

    private void setErrorEventDefinitionExtensionElements(BpmnConverterContext bpmnConverterContext, ErrorEventDefinition errorEventDefinition) {
        errorEventDefinition.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        initializePropertyElementType(bpmnConverterContext);

        addPropertyAsExtensionElement(bpmnConverterContext, errorEventDefinition.getExtensionElements(), "cmdVariantUri", "ctype::FlowstepVariant/cname::ErrorStartEvent");
        addPropertyAsExtensionElement(bpmnConverterContext, errorEventDefinition.getExtensionElements(), "activityType", "StartErrorEvent");
    }

}
