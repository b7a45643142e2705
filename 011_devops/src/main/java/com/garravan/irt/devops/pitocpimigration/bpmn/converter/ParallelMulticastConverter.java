/*
 * Converts a multicast component into a BPMN parallel gateway carrying fixed multicast properties,
 * all in convert itself with no separate builder method. The steps follow the same order as the
 * end event converters. The gateway is built and added to the current process first, and only then
 * are the sequence flows added, the component mapped and the shape drawn. The gateway's name is
 * copied from the component.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder.DrawShape;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.ParallelGateway;

public class ParallelMulticastConverter extends AbstractConverter {

    @Override
    public void convert(
        BpmnConverterContext bpmnConverterContext,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();
        ParallelGateway parallelGateway = modelInstance.newInstance(ParallelGateway.class);
        // The id comes from the context's own parallel gateway counter: a value of 1 gives
        // "ParallelGateway_1".
        parallelGateway.setId(String.format("ParallelGateway_%d", bpmnConverterContext.incParallelGatewayCounter()));
        parallelGateway.setName(cpiFlowComponent.getName());
        setParallelMulticastExtensionElements(bpmnConverterContext, parallelGateway);

        // The gateway is attached before addSequenceFlows runs, so the flows connect an element
        // that is already in the current process.
        bpmnConverterContext.addChildElementToCurrentProcess(parallelGateway);

        addSequenceFlows(bpmnConverterContext, cpiFlowComponent, parallelGateway, cpiFlowComponentsWithNextAndSameDepth);
        // This fills the same component-to-element map that the other converters use, so the
        // gateway can be looked up by its source component.
        bpmnConverterContext.getGraphToBpmn().put(cpiFlowComponent, parallelGateway);
        DrawShape.drawElementShapeWithAdditionalTinyYOffset(bpmnConverterContext, parallelGateway, cpiFlowComponent, cpiFlowComponentsWithNextAndSameDepth);
    }

    private void setParallelMulticastExtensionElements(BpmnConverterContext bpmnConverterContext, ParallelGateway parallelGateway) {
        parallelGateway.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        initializePropertyElementType(bpmnConverterContext);

        addPropertyAsExtensionElement(bpmnConverterContext, parallelGateway.getExtensionElements(), "componentVersion", "1.1");
        addPropertyAsExtensionElement(bpmnConverterContext, parallelGateway.getExtensionElements(), "activityType", "Multicast");
        addPropertyAsExtensionElement(bpmnConverterContext, parallelGateway.getExtensionElements(), "cmdVariantUri", "ctype::FlowstepVariant/cname::Multicast/version::1.1.1");
        // The last property marks the multicast as parallel, which matches the parallel gateway
        // type chosen for the element.
        addPropertyAsExtensionElement(bpmnConverterContext, parallelGateway.getExtensionElements(), "subActivityType", "parallel");
    }

}
