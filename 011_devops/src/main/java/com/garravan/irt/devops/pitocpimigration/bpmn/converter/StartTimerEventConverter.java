/*
 * Turns a start-timer flow component into a BPMN start event that holds a timer event definition,
 * then records the element in the context's graph-to-BPMN map and draws its shape. convert calls
 * addStartEvent, which builds both elements from the context's shared model instance and takes
 * their id suffixes from counters kept in the context. It copies every component property into the
 * timer definition's extension elements and attaches the start event to the context's current
 * process. The map entry and the drawing happen only after the element exists in the process.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder.DrawShape;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import java.util.Map;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.TimerEventDefinition;

public class StartTimerEventConverter extends AbstractConverter {

    @Override
    public void convert(
        BpmnConverterContext bpmnConverterContext,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {

        StartEvent startEvent = this.addStartEvent(
            bpmnConverterContext,
            cpiFlowComponent
        );
        // The map keeps the BPMN element produced for each component, so the start event can be
        // looked up by its source component after this step.
        bpmnConverterContext.getGraphToBpmn().put(
            cpiFlowComponent,
            startEvent
        );

        DrawShape.drawElementShapeWithAdditionalTinyYOffset(
            bpmnConverterContext,
            startEvent,
            cpiFlowComponent,
            cpiFlowComponentsWithNextAndSameDepth
        );

    }


    private StartEvent addStartEvent(BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent) {

        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        StartEvent startEvent = modelInstance.newInstance(StartEvent.class);
        // The suffix comes from the context's counter rather than from the component, so two timer
        // components with the same name still get different ids.
        startEvent.setId(String.format("StartEvent_%d", bpmnConverterContext.incStartEventsCounter()));
        startEvent.setName(cpiFlowComponent.getName());

        TimerEventDefinition timerEventDefinition = modelInstance.newInstance(TimerEventDefinition.class);
        timerEventDefinition.setId(String.format("TimerEventDefinition_%d", bpmnConverterContext.incTimerEventDefinitionCounter()));

        // The container has to be set before the loop below, because the loop reads it back
        // through getExtensionElements for every property.
        timerEventDefinition.setExtensionElements(
            bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class)
        );

        // Each property becomes one extension element on the timer definition; an empty property
        // map leaves the container empty but still attached.
        for (Map.Entry<String, Object> entry : cpiFlowComponent.getProperties().entrySet()) {
            addPropertyAsExtensionElement(
                bpmnConverterContext,
                timerEventDefinition.getExtensionElements(),
                entry.getKey(),
                entry.getValue()
            );
        }

        startEvent.addChildElement(timerEventDefinition);

        bpmnConverterContext.addChildElementToCurrentProcess(startEvent);

        return startEvent;
    }


}
