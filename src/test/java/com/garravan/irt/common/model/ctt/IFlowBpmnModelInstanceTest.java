/*
 * Tests IFlowBpmnModelInstance on a minimal iFlow BPMN document. The document has one message flow
 * from a sender participant to the start event, a collaboration with a custom property holding
 * unprefixed key and value children, and a diagram edge without waypoints. The tests check parsing
 * and the message flow indexes, writing the model back, a round trip with documentation and an
 * added event definition, and refusal of text that is not BPMN.
 */
package com.garravan.irt.common.model.ctt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.model.exception.ApplicationModelException;

import java.nio.charset.StandardCharsets;

import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.Documentation;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.bpmn.instance.MessageEventDefinition;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.junit.jupiter.api.Test;

class IFlowBpmnModelInstanceTest {

    /**
     * The property's key and value elements carry no namespace prefix. The BPMNEdge has no
     * waypoint child, which the first test relies on.
     */
    private static final String IFLOW = """
        <?xml version="1.0" encoding="UTF-8"?>
        <bpmn2:definitions xmlns:bpmn2="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:bpmndi="http://www.omg.org/spec/BPMN/20100524/DI" xmlns:dc="http://www.omg.org/spec/DD/20100524/DC" xmlns:di="http://www.omg.org/spec/DD/20100524/DI" xmlns:ifl="http:///com.sap.ifl.model/Ifl.xsd" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" id="Definitions_1">
            <bpmn2:collaboration id="Collaboration_1" name="Default Collaboration">
                <bpmn2:extensionElements>
                    <ifl:property>
                        <key>namespaceMapping</key>
                        <value>xmlns:a=urn:a</value>
                    </ifl:property>
                </bpmn2:extensionElements>
                <bpmn2:participant id="Participant_1" ifl:type="EndpointSender" name="Sender"/>
                <bpmn2:participant id="Participant_Process_1" ifl:type="IntegrationProcess" name="Integration Process" processRef="Process_1"/>
                <bpmn2:messageFlow id="MessageFlow_1" name="HTTPS" sourceRef="Participant_1" targetRef="StartEvent_1"/>
            </bpmn2:collaboration>
            <bpmn2:process id="Process_1" name="Integration Process">
                <bpmn2:startEvent id="StartEvent_1" name="Start">
                    <bpmn2:outgoing>SequenceFlow_1</bpmn2:outgoing>
                    <bpmn2:messageEventDefinition/>
                </bpmn2:startEvent>
                <bpmn2:endEvent id="EndEvent_1" name="End">
                    <bpmn2:incoming>SequenceFlow_1</bpmn2:incoming>
                </bpmn2:endEvent>
                <bpmn2:sequenceFlow id="SequenceFlow_1" sourceRef="StartEvent_1" targetRef="EndEvent_1"/>
            </bpmn2:process>
            <bpmndi:BPMNDiagram id="BPMNDiagram_1" name="Default Collaboration Diagram">
                <bpmndi:BPMNPlane bpmnElement="Collaboration_1" id="BPMNPlane_1">
                    <bpmndi:BPMNEdge bpmnElement="SequenceFlow_1" id="BPMNEdge_SequenceFlow_1"/>
                </bpmndi:BPMNPlane>
            </bpmndi:BPMNDiagram>
        </bpmn2:definitions>
        """;

    @Test
    void parsesTheIFlowAndWritesItBack() {
        IFlowBpmnModelInstance instance = IFlowBpmnModelInstance.create(IFLOW.getBytes(StandardCharsets.UTF_8));

        assertThat(instance.getMessageFlows()).hasSize(1);
        // The source index is keyed by sourceRef and the target index by targetRef, so the single
        // flow is found under both ends.
        assertThat(instance.getSourceIdToMessageFlow()).containsKey("Participant_1");
        assertThat(instance.getTargetIdToMessageFlow().get("StartEvent_1").getName()).isEqualTo("HTTPS");

        String written = new String(instance.validateAndSerializeModel(), StandardCharsets.UTF_8);
        // The property key must be written back unprefixed, not as ifl:key.
        assertThat(written).contains("<key>namespaceMapping</key>").doesNotContain("ifl:key");
        assertThat(written).contains("<bpmn2:participant").contains("<bpmn2:messageFlow");
        // The input edge has no waypoint, so this expects serialization to add waypoints to the
        // diagram.
        assertThat(written).contains("di:waypoint");
    }

    @Test
    void documentationsPropertyTextAndAnAddedEventDefinitionSurviveTheRoundTrip() {
        // Three edits: the property value text is replaced, a documentation is added after the
        // collaboration's extension elements, and another is added at the top of the process.
        String iflow = IFLOW
            .replace("<value>xmlns:a=urn:a</value>", "<value>turnkey value</value>")
            .replace("</bpmn2:extensionElements>", "</bpmn2:extensionElements><bpmn2:documentation id=\"Documentation_1\">Collaboration notes</bpmn2:documentation>")
            .replace("<bpmn2:startEvent", "<bpmn2:documentation id=\"Documentation_2\">Process notes</bpmn2:documentation><bpmn2:startEvent");
        IFlowBpmnModelInstance instance = IFlowBpmnModelInstance.create(iflow.getBytes(StandardCharsets.UTF_8));
        BpmnModelInstance model = instance.getModelInstance();

        assertThat(model.<BaseElement>getModelElementById("Collaboration_1").getDocumentations()).extracting(Documentation::getTextContent)
            .containsExactly("Collaboration notes");
        assertThat(model.<BaseElement>getModelElementById("Process_1").getDocumentations()).extracting(Documentation::getTextContent)
            .containsExactly("Process notes");
        // Looking up elements by the value element type must find exactly the one property value
        // text.
        assertThat(model.getModelElementsByType(instance.getValueElementType())).extracting(ModelElementInstance::getTextContent)
            .containsExactly("turnkey value");

        // Builds a message event definition with its own custom property extension for the end
        // event, which had no event definition before.
        MessageEventDefinition definition = model.newInstance(MessageEventDefinition.class);
        definition.setId("MessageEventDefinition_2");
        definition.setExtensionElements(model.newInstance(ExtensionElements.class));
        definition.getExtensionElements().addExtensionElement("http:///com.sap.ifl.model/Ifl.xsd", "property");
        model.<EndEvent>getModelElementById("EndEvent_1").getEventDefinitions().add(definition);
        String written = new String(instance.validateAndSerializeModel(), StandardCharsets.UTF_8);
        // Parsing the written XML again must give the end event exactly one definition.
        // as(written) prints the XML if the check fails.
        assertThat(IFlowBpmnModelInstance.create(written.getBytes(StandardCharsets.UTF_8)).getModelInstance()
            .<EndEvent>getModelElementById("EndEvent_1").getEventDefinitions()).as(written).hasSize(1);
    }

    @Test
    void textThatIsNotBpmnIsRefused() {
        // The text "<a>" is not a BPMN document, so create must wrap the parse failure in
        // ApplicationModelException with a fixed message prefix.
        assertThatThrownBy(() -> IFlowBpmnModelInstance.create("<a>".getBytes(StandardCharsets.UTF_8)))
            .isInstanceOf(ApplicationModelException.class)
            .hasMessageStartingWith("Couldn't parse IFlow BPMN model");
    }
}
