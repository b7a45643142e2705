/*
 * Builds the top-level skeleton of the BPMN model: definitions, collaboration, integration
 * process, a participant bound to that process, and a diagram with its plane. The order of steps
 * matters, because each step reads what an earlier step stored on the context. The collaboration,
 * process and diagram are added to the definitions, and the participant reads the process and is
 * added to the collaboration. The component arguments are unused. The collaboration's properties
 * come from the context's main process conversion result.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Collaboration;
import org.camunda.bpm.model.bpmn.instance.Definitions;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.Participant;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnDiagram;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;

public class MainElementsConverter extends AbstractConverter {

    @Override
    public void convert(BpmnConverterContext bpmnConverterContext,
                        CPIFlowComponent cpiFlowComponent,
                        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        // This must run first: addCollaboration, addProcess and addBpmnDiagramAndPlane all add
        // children to the definitions stored here.
        addDefinitions(bpmnConverterContext);
        addCollaboration(bpmnConverterContext);
        addProcess(bpmnConverterContext);
        addParticipantProcess(bpmnConverterContext);
        addBpmnDiagramAndPlane(bpmnConverterContext);
    }

    private void addDefinitions(BpmnConverterContext bpmnConverterContext) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();
        Definitions definitions = modelInstance.newInstance(Definitions.class);
        definitions.setId(String.format("Definitions_%d", bpmnConverterContext.incDefinitionsCounter()));
        // The target namespace is a fixed constant and does not depend on the input.
        definitions.setTargetNamespace("https://camunda.org/examples");
        // Setting the definitions on the model instance makes them the document root. Storing them
        // on the context as well lets the later steps reach them.
        modelInstance.setDefinitions(definitions);
        bpmnConverterContext.setDefinitions(definitions);
    }

    private void addCollaboration(BpmnConverterContext bpmnConverterContext) {
        Collaboration collaboration = bpmnConverterContext.getModelInstance().newInstance(Collaboration.class);
        collaboration.setId(String.format("Collaboration_%d", bpmnConverterContext.incCollaborationCounter()));
        collaboration.setName("Default Collaboration");
        setCollaborationExtensionElements(bpmnConverterContext, collaboration);

        bpmnConverterContext.getDefinitions().addChildElement(collaboration);
        // The collaboration is stored so that addParticipantProcess can add the participant to it
        // afterwards.
        bpmnConverterContext.setCollaboration(collaboration);
    }

    private void addProcess(BpmnConverterContext bpmnConverterContext) {
        org.camunda.bpm.model.bpmn.instance.Process process =
            bpmnConverterContext.getModelInstance().newInstance(org.camunda.bpm.model.bpmn.instance.Process.class);
        process.setId(String.format("Process_%d", bpmnConverterContext.incProcessCounter()));
        process.setName("Integration Process");
        setProcessExtensionElements(bpmnConverterContext, process);

        bpmnConverterContext.getDefinitions().addChildElement(process);
        // The process is stored so that addParticipantProcess can bind the participant to it,
        // which is why addProcess runs before that step.
        bpmnConverterContext.setProcess(process);
    }

    private void addParticipantProcess(BpmnConverterContext bpmnConverterContext) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        Participant participantProcess = modelInstance.newInstance(Participant.class);
        participantProcess.setId(String.format("Participant_Process_%d", bpmnConverterContext.incParticipantProcessCounter()));
        participantProcess.setName("Integration Process");
        // This namespaced "type" attribute marks the participant as an integration process. The
        // name alone does not carry that information.
        participantProcess.setAttributeValueNs("http:///com.sap.ifl.model/Ifl.xsd", "type", "IntegrationProcess");
        // The participant reads the process from the context, so it relies on addProcess having
        // run earlier in convert.
        participantProcess.setProcess(bpmnConverterContext.getProcess());
        // The participant gets an empty extension elements container, and no properties are added
        // to it.
        participantProcess.setExtensionElements(modelInstance.newInstance(ExtensionElements.class));
        bpmnConverterContext.setParticipant(participantProcess);

        bpmnConverterContext.getCollaboration().addChildElement(participantProcess);
    }

    private void addBpmnDiagramAndPlane(BpmnConverterContext bpmnConverterContext) {
        BpmnDiagram bpmnDiagram = bpmnConverterContext.getModelInstance().newInstance(BpmnDiagram.class);
        BpmnPlane bpmnPlane = bpmnConverterContext.getModelInstance().newInstance(BpmnPlane.class);
        // The plane is attached to the diagram and also stored on the context, so later drawing
        // steps can reach it without walking through the definitions.
        bpmnDiagram.setBpmnPlane(bpmnPlane);
        bpmnConverterContext.setPlane(bpmnPlane);
        bpmnConverterContext.getDefinitions().addChildElement(bpmnDiagram);
    }

    private void setCollaborationExtensionElements(BpmnConverterContext bpmnConverterContext, Collaboration collaboration) {
        BpmnModelInstance modelInstance = bpmnConverterContext.getModelInstance();

        collaboration.setExtensionElements(modelInstance.newInstance(ExtensionElements.class));

        initializePropertyElementType(bpmnConverterContext);

        MainProcessConversionResult mainProcessConversionResult = bpmnConverterContext.getMainProcessConversionResult();

        // This flag is written only when it is true. A model without the property therefore means
        // false.
        if (mainProcessConversionResult.isHasParallelMulticastAndNotUpdatedManuallyYet()) {
            addPropertyAsExtensionElement(
                bpmnConverterContext, collaboration.getExtensionElements(), "hasParallelMulticastAndNotUpdatedManuallyYet", "true"
            );
        }

        // The namespace mappings are flattened into one string. For example, prefixes p1 and p2
        // become "xmlns:p1=urn:a;xmlns:p2=urn:b".
        addPropertyAsExtensionElement(
            bpmnConverterContext,
            collaboration.getExtensionElements(),
            "namespaceMapping",
            concatNamespaceMappings(mainProcessConversionResult.getPrefixNamespaceMappings())
        );
        // The allowed headers are joined with "|": the list ["a","b"] gives "a|b", and an empty
        // list gives "".
        addPropertyAsExtensionElement(
            bpmnConverterContext,
            collaboration.getExtensionElements(),
            "allowedHeaderList",
            StringUtils.join(mainProcessConversionResult.getAllowedHeaders(), "|")
        );
        // The rest of the collaboration properties are fixed constants written in this order, and
        // none depend on the conversion result.
        addPropertyAsExtensionElement(bpmnConverterContext, collaboration.getExtensionElements(), "httpSessionHandling", "None");
        addPropertyAsExtensionElement(bpmnConverterContext, collaboration.getExtensionElements(), "ServerTrace", "false");
        addPropertyAsExtensionElement(bpmnConverterContext, collaboration.getExtensionElements(), "returnExceptionToSender", "false");
        addPropertyAsExtensionElement(bpmnConverterContext, collaboration.getExtensionElements(), "log", "All events");
        addPropertyAsExtensionElement(bpmnConverterContext, collaboration.getExtensionElements(), "componentVersion", "1.2");
        addPropertyAsExtensionElement(
            bpmnConverterContext,
            collaboration.getExtensionElements(),
            "cmdVariantUri",
            "ctype::IFlowVariant/cname::IFlowConfiguration/version::1.2.2"
        );
    }

    /**
     * Each mapping becomes "xmlns:prefix=uri", and the entries are joined with ";", so an empty
     * list gives "". The list must not be null, because the loop iterates it directly.
     */
    private String concatNamespaceMappings(List<PrefixNamespaceMapping> prefixNamespaceMappings) {
        List<String> namespaceMappings = new ArrayList<>();
        for (PrefixNamespaceMapping prefixNamespaceMapping : prefixNamespaceMappings) {
            namespaceMappings.add(String.format("xmlns:%s=%s", prefixNamespaceMapping.getPrefix(), prefixNamespaceMapping.getURI()));
        }
        return StringUtils.join(namespaceMappings, ";");
    }

    private void setProcessExtensionElements(BpmnConverterContext bpmnConverterContext, org.camunda.bpm.model.bpmn.instance.Process process) {
        process.setExtensionElements(bpmnConverterContext.getModelInstance().newInstance(ExtensionElements.class));

        initializePropertyElementType(bpmnConverterContext);

        // All process properties are fixed strings. The timeout is written as the text "30", not
        // as a number.
        addPropertyAsExtensionElement(bpmnConverterContext, process.getExtensionElements(), "transactionTimeout", "30");
        addPropertyAsExtensionElement(bpmnConverterContext, process.getExtensionElements(), "componentVersion", "1.2");
        addPropertyAsExtensionElement(
            bpmnConverterContext,
            process.getExtensionElements(),
            "cmdVariantUri",
            "ctype::FlowElementVariant/cname::IntegrationProcess/version::1.2.1"
        );
        addPropertyAsExtensionElement(bpmnConverterContext, process.getExtensionElements(), "transactionalHandling", "Not Required");
    }

}
