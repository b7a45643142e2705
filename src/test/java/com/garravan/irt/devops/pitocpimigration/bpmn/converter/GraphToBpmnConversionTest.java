/*
 * Builds a two-node flow graph, a timer start and a message end joined by one sequence flow, and
 * checks two things. First, a chain of conversion handlers passes every output of one stage on to
 * the next. Second, the BPMN converters turn the graph into an iFlow model. The converters share
 * one BpmnConverterContext, which holds the model and the counters that number element ids. The
 * XML is serialized and read back, so the checks run on the parsed model as well as on the raw
 * text.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.Participant;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.junit.jupiter.api.Test;

class GraphToBpmnConversionTest {

    /**
     * A chain stage that adds a timer in front of the graph's end and hands its input on twice.
     */
    static class TimerHandler extends ConversionHandler {
        /**
         * Records one entry per call, so its size counts how often the stage ran.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public List<ConversionInputData> handle(MainProcessConversionResult result, ConversionInputData input) {
            seen.add(String.valueOf(input.getMigrationLogData()));
            // Returning the input twice makes the next stage run twice for each call here.
            return List.of(input, input);
        }
    }

    @Test
    void flowGraphBecomesAnIFlowModel() {
        MainProcessConversionResult graph = new MainProcessConversionResult();
        graph.getPrefixNamespaceMappings().add(new PrefixNamespaceMapping("ns0", "urn:a"));
        graph.getPrefixNamespaceMappings().add(new PrefixNamespaceMapping("ns1", "urn:b"));
        graph.getAllowedHeaders().addAll(List.of("A", "B"));
        CPIFlowComponent timer = new CPIFlowComponent(CPIComponentType.START_TIMER_EVENT, "Timer");
        timer.getProperties().put("scheduleKey", "0 0 * * *");
        // The third argument, the receiver name with a leading vertical bar, is what the context
        // later maps to the end event's id.
        CPIFlowComponent end = new CPIFlowComponent(CPIComponentType.END_MESSAGE_EVENT, "End", "|BS_CRM");
        graph.addVertex(timer);
        graph.addVertex(end);
        graph.addEdge(timer, end, new SequenceFlowEdge("to end"));

        // Handler chain: every output of a stage goes on to the next one.
        TimerHandler first = new TimerHandler();
        TimerHandler second = new TimerHandler();
        TimerHandler third = new TimerHandler();
        // The counts below show that withNext returns the handler it was given, so this links
        // first to second and second to third; 1, 2 and 4 follow from each stage doubling its
        // input.
        first.withNext(second).withNext(third);
        first.process(graph, new ConversionInputData());
        assertThat(first.seen).hasSize(1);
        assertThat(second.seen).hasSize(2);
        assertThat(third.seen).hasSize(4);

        BpmnConverterContext context = new BpmnConverterContext(graph);
        CpiFlowComponentsWithNextAndSameDepth layout = new CpiFlowComponentsWithNextAndSameDepth();
        // The main elements converter runs first and with no component, creating the process and
        // participant that the events below are placed in.
        new MainElementsConverter().convert(context, null, layout);
        new StartTimerEventConverter().convert(context, timer, layout);
        new EndMessageEventConverter().convert(context, end, layout);
        String xml = Bpmn.convertToString(context.getModelInstance());

        BpmnModelInstance model = Bpmn.readModelFromStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Process process = model.getModelElementById("Process_1");
        assertThat(process.getName()).isEqualTo("Integration Process");
        Participant participant = model.getModelElementById("Participant_Process_1");
        assertThat(participant.getProcess()).isSameAs(process);
        StartEvent startEvent = model.getModelElementById("StartEvent_1");
        EndEvent endEvent = model.getModelElementById("EndEvent_1");
        assertThat(startEvent.getName()).isEqualTo("Timer");
        assertThat(startEvent.getParentElement()).isSameAs(process);
        SequenceFlow sequenceFlow = model.getModelElementById("SequenceFlow_1");
        assertThat(sequenceFlow.getSource()).isSameAs(startEvent);
        assertThat(sequenceFlow.getTarget()).isSameAs(endEvent);
        assertThat(sequenceFlow.getName()).isEqualTo("to end");
        assertThat(context.getPiReceiverInfoToIFlowElementId()).containsEntry("|BS_CRM", "EndEvent_1");
        // Namespace mappings are joined as xmlns:prefix=uri with semicolons and allowed headers
        // with a vertical bar, and the timer's schedule key appears as a property.
        assertThat(xml)
            .contains("<ifl:key>namespaceMapping</ifl:key>", "<ifl:value>xmlns:ns0=urn:a;xmlns:ns1=urn:b</ifl:value>")
            .contains("<ifl:key>allowedHeaderList</ifl:key>", "<ifl:value>A|B</ifl:value>")
            .contains("<ifl:key>scheduleKey</ifl:key>", "<ifl:value>0 0 * * *</ifl:value>")
            .contains("MessageEndEvent")
            .doesNotContain("hasParallelMulticastAndNotUpdatedManuallyYet");

        // Converting into an existing model continues its numbering.
        BpmnConverterContext existing = new BpmnConverterContext(model);
        // Counters are read from the parsed model, which already holds one start event, one
        // participant process and one sequence flow, so each next number is 2.
        existing.initCounters();
        assertThat(existing.incStartEventsCounter()).isEqualTo(2);
        assertThat(existing.incParticipantProcessCounter()).isEqualTo(2);
        assertThat(existing.incSequenceFlowCounter()).isEqualTo(2);
        assertThat(existing.getDefinitions()).isNotNull();
    }
}
