/*
 * Creates a new exception subprocess, adds it to the context's main or local process, and stores
 * it as the context's current exception subprocess. ErrorStartEventConverter later attaches its
 * start events to that stored subprocess. The component arguments are ignored, and nothing is
 * connected, mapped or drawn here. Each call replaces the subprocess stored by the previous one.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.SubProcess;

public class ExceptionSubprocessConverter extends AbstractConverter {

    @Override
    public void convert(
        BpmnConverterContext bpmnConverterContext, CPIFlowComponent cpiFlowComponent, CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        addSubProcess(bpmnConverterContext);
    }

    private void addSubProcess(BpmnConverterContext bpmnConverterContext) {
        SubProcess subProcess = bpmnConverterContext.getModelInstance().newInstance(SubProcess.class);
        // One counter value feeds both the id and the name: a value of 2 gives id "SubProcess_2"
        // and name "Exception Subprocess 2".
        long subprocessCounter = bpmnConverterContext.incSubProcessCounter();
        subProcess.setId(String.format("SubProcess_%d", subprocessCounter));
        subProcess.setName("Exception Subprocess " + subprocessCounter);
        setExceptionSubprocessExtensionElements(bpmnConverterContext, subProcess);

        bpmnConverterContext.getMainOrLocalProcess().addChildElement(subProcess);
        // The subprocess is stored only after it has been attached, so error start events
        // converted from here on go into this one.
        bpmnConverterContext.setExceptionSubProcess(subProcess);
    }

    private void setExceptionSubprocessExtensionElements(BpmnConverterContext bpmnConverterContext, SubProcess subProcess) {
        subProcess.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        initializePropertyElementType(bpmnConverterContext);

        addPropertyAsExtensionElement(bpmnConverterContext, subProcess.getExtensionElements(), "componentVersion", "1.0");
        addPropertyAsExtensionElement(bpmnConverterContext, subProcess.getExtensionElements(), "activityType", "ErrorEventSubProcessTemplate");
        addPropertyAsExtensionElement(bpmnConverterContext, subProcess.getExtensionElements(), "cmdVariantUri", "ctype::FlowstepVariant/cname::ErrorEventSubProcessTemplate/version::1.0.2");
    }

}
