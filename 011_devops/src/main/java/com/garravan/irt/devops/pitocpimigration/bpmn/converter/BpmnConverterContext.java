/*
 * Holds the shared, mutable state that the conversion steps use while they build or extend a
 * Camunda BPMN model from a converted flow graph. One instance owns the model, three element types
 * in a custom namespace, the current definitions, collaboration, processes and diagram plane, one
 * id counter per element kind, the canvas sizes, and the map from flow components to the BPMN
 * elements made for them. The flags useLocalProcess and useExceptionSubprocess decide which
 * conversion result and which container the routing methods use, so switch sections before adding
 * their elements. For a loaded model, call initCounters and initCanvasHeight before adding
 * anything, so new ids and positions continue past the existing ones.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.converter;

import com.garravan.irt.devops.pitocpimigration.conversion.ConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.LocalProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.impl.BpmnModelInstanceImpl;
import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.CallActivity;
import org.camunda.bpm.model.bpmn.instance.Collaboration;
import org.camunda.bpm.model.bpmn.instance.ConditionExpression;
import org.camunda.bpm.model.bpmn.instance.Definitions;
import org.camunda.bpm.model.bpmn.instance.EndEvent;
import org.camunda.bpm.model.bpmn.instance.ErrorEventDefinition;
import org.camunda.bpm.model.bpmn.instance.ExclusiveGateway;
import org.camunda.bpm.model.bpmn.instance.InteractionNode;
import org.camunda.bpm.model.bpmn.instance.MessageEventDefinition;
import org.camunda.bpm.model.bpmn.instance.MessageFlow;
import org.camunda.bpm.model.bpmn.instance.ParallelGateway;
import org.camunda.bpm.model.bpmn.instance.Participant;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.ServiceTask;
import org.camunda.bpm.model.bpmn.instance.StartEvent;
import org.camunda.bpm.model.bpmn.instance.SubProcess;
import org.camunda.bpm.model.bpmn.instance.TimerEventDefinition;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnPlane;
import org.camunda.bpm.model.bpmn.instance.di.Waypoint;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.camunda.bpm.model.xml.type.ModelElementType;

public class BpmnConverterContext {

    @Getter
    private final MainProcessConversionResult mainProcessConversionResult;
    @Getter
    private final BpmnModelInstance modelInstance;
    @Getter
    private final ModelElementType keyElementType;
    @Getter
    private final ModelElementType valueElementType;
    @Getter
    private final ModelElementType propertyElementType;
    @Getter
    @Setter
    private Definitions definitions;
    @Getter
    @Setter
    private Collaboration collaboration;
    @Getter
    @Setter
    private Process process;
    @Getter
    @Setter
    private Participant participant;
    @Getter
    @Setter
    private BpmnPlane plane;
    @Getter
    @Setter
    private boolean useLocalProcess;
    @Getter
    @Setter
    private boolean useExceptionSubprocess;
    @Getter
    @Setter
    private Process localProcess;
    @Getter
    @Setter
    private SubProcess exceptionSubProcess;
    @Getter
    @Setter
    private Participant localParticipant;
    @Getter
    @Setter
    private LocalProcessConversionResult localProcessConversionResult;
    /**
     * Starts at 50 and grows as sections and components without successors are added;
     * initCanvasHeight replaces it with a value taken from the loaded diagram.
     */
    @Getter
    @Setter
    private int canvasHeight = 50;
    @Getter
    @Setter
    private int localCanvasHeight;
    @Getter
    @Setter
    private int canvasWidth;
    @Getter
    @Setter
    private int additionalXOffset;
    /**
     * Keyed by CPIFlowComponent equality, so a lookup through
     * getBpmnElementByCPIFlowComponentEqualsMethod finds an entry only when that class's equals
     * and hashCode agree with the stored key.
     */
    @Getter
    @Setter
    private Map<CPIFlowComponent, ModelElementInstance> graphToBpmn = new HashMap<>();
    /**
     * Being a set, an edge added twice is kept once, judged by CPIIFlowEdge equality.
     */
    @Getter
    @Setter
    private Set<CPIIFlowEdge> handledEdges = new HashSet<>();
    @Getter
    @Setter
    private Map<String, String> piReceiverInfoToIFlowElementId = new HashMap<>();
    /**
     * Only a setter is generated here because the getter below is written by hand to create the
     * set lazily.
     */
    @Setter
    private Set<String> receiverNames;
    @Getter
    @Setter
    private String messageFlowIdOfRequestReplyRelatedToScheduler;
    @Getter
    @Setter
    private String iflowElementIdAfterRequestReplyRelatedToScheduler;
    /**
     * Each counter holds the highest number already used for its element kind; the inc methods
     * pre-increment, so from 0 the first id number handed out is 1.
     */
    @Getter
    @Setter
    private long definitionsCounter = 0;
    @Getter
    @Setter
    private long collaborationCounter = 0;
    @Getter
    @Setter
    private long processCounter = 0;
    @Getter
    @Setter
    private long subProcessCounter = 0;
    @Getter
    @Setter
    private long startEventsCounter = 0;
    @Getter
    @Setter
    private long errorStartEventsCounter = 0;
    @Getter
    @Setter
    private long endEventsCounter = 0;
    @Getter
    @Setter
    private long participantCounter = 0;
    @Getter
    @Setter
    private long participantProcessCounter = 0;
    @Getter
    @Setter
    private long messageFlowCounter = 0;
    @Getter
    @Setter
    private long sequenceFlowCounter = 0;
    @Getter
    @Setter
    private long messageEventDefinitionCounter = 0;
    @Getter
    @Setter
    private long timerEventDefinitionCounter = 0;
    @Getter
    @Setter
    private long errorEventDefinitionCounter = 0;
    @Getter
    @Setter
    private long callActivityCounter = 0;
    @Getter
    @Setter
    private long parallelGatewayCounter = 0;
    @Getter
    @Setter
    private long routerCounter = 0;
    @Getter
    @Setter
    private long conditionExpressionCounter = 0;
    @Getter
    @Setter
    private long serviceTaskCounter = 0;

    public BpmnConverterContext(MainProcessConversionResult mainProcessConversionResult) {
        this.mainProcessConversionResult = mainProcessConversionResult;
        this.modelInstance = Bpmn.createEmptyModel();
        // The cast needs the Camunda implementation class, which createEmptyModel returns;
        // registering the generic types lets key, value and property elements of that namespace be
        // created in this model.
        this.keyElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "key");
        this.valueElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "value");
        this.propertyElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "property");
    }

    public BpmnConverterContext(BpmnModelInstance modelInstance) {
        // No main result exists for a loaded model, so getConversionResult returns null while both
        // flags are false.
        this.mainProcessConversionResult = null;
        this.modelInstance = modelInstance;
        this.keyElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "key");
        this.valueElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "value");
        this.propertyElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "property");
        // Only the definitions, collaboration and plane are recovered here; process, participant
        // and the other containers stay null until set.
        this.initMainObjects();
    }

    public ConversionResult getConversionResult() {
        // Four flag combinations: both set gives the local result's exception part, only the
        // exception flag gives the main result's exception part, only the local flag gives the
        // local result, neither gives the main result.
        if (useExceptionSubprocess && useLocalProcess) {
            return localProcessConversionResult.getExceptionSubprocessConversionResult();
        } else if (useExceptionSubprocess && !useLocalProcess) {
            return mainProcessConversionResult.getExceptionSubprocessConversionResult();
        } else if (!useExceptionSubprocess && useLocalProcess) {
            return localProcessConversionResult;
        } else {
            return mainProcessConversionResult;
        }
    }

    public String getCurrentProcessId() {
        // The exception subprocess wins over the local process whenever both flags are set,
        // matching addChildElementToCurrentProcess.
        if (useExceptionSubprocess) {
            return exceptionSubProcess.getId();
        } else if (useLocalProcess) {
            return localProcess.getId();
        } else {
            return process.getId();
        }
    }

    public Process getMainOrLocalProcess() {
        if (useLocalProcess) {
            return localProcess;
        } else {
            return process;
        }
    }

    public Set<String> getReceiverNames() {
        // Created on first access, so callers always get a set, even after the setter was given
        // null.
        if (receiverNames == null) {
            receiverNames = new HashSet<>();
        }
        return receiverNames;
    }

    private void initMainObjects() {
        // When the model holds several elements of a type, the first one the model returns is
        // used.
        this.definitions = getFirstElementElementIfExists(Definitions.class);
        this.collaboration = getFirstElementElementIfExists(Collaboration.class);
        this.plane = getFirstElementElementIfExists(BpmnPlane.class);
    }

    private <T extends ModelElementInstance> T getFirstElementElementIfExists(Class<T> elementType) {
        Collection<T> elementList = modelInstance.getModelElementsByType(elementType);
        // Yields null when the model has no element of the type, leaving the matching field null.
        if (CollectionUtils.isNotEmpty(elementList)) {
            return elementList.iterator().next();
        }
        return null;
    }

    public void useLocalProcessConversionResult(LocalProcessConversionResult localProcessConversionResult) {
        this.localProcessConversionResult = localProcessConversionResult;
        this.useLocalProcess = true;
        // Entering a local process always leaves any exception subprocess, so later elements go to
        // the local process until the exception flag is set again.
        this.useExceptionSubprocess = false;
        this.localCanvasHeight = 50;
        this.additionalXOffset = 0;
        // Reserves room below the existing drawing; from the initial 50 the height becomes 250.
        this.canvasHeight += 200;
    }

    public void useExceptionSubprocessConversionResult() {
        this.useExceptionSubprocess = true;
        // Only the main process gets the 250 shift; inside a local process the offset stays as
        // useLocalProcessConversionResult left it, 0 unless changed since.
        if (!useLocalProcess) {
            this.additionalXOffset = 250;
        }
        this.canvasHeight += 50;
    }

    public void addChildElementToCurrentProcess(ModelElementInstance child) {
        // Same precedence as getCurrentProcessId, so a child lands in the container whose id that
        // method reports.
        if (useExceptionSubprocess) {
            exceptionSubProcess.addChildElement(child);
        } else if (useLocalProcess) {
            localProcess.addChildElement(child);
        } else {
            process.addChildElement(child);
        }
    }

    public ModelElementInstance getBpmnElementByCPIFlowComponentParameters(CPIFlowComponent cpiFlowComponent) {
        // A linear scan comparing five attributes instead of equals; if several keys match, which
        // one wins depends on HashMap iteration order, and null comes back when none match.
        for (var entry : getGraphToBpmn().entrySet()) {
            var key = entry.getKey();
            if (Objects.equals(cpiFlowComponent.getName(), key.getName())
                && Objects.equals(cpiFlowComponent.getCpiComponentType(), key.getCpiComponentType())
                && Objects.equals(cpiFlowComponent.getProperties(), key.getProperties())
                && Objects.equals(cpiFlowComponent.getReceiverInfo(), key.getReceiverInfo())
                && Objects.equals(cpiFlowComponent.getElementIndex(), key.getElementIndex())
            ) {
                return entry.getValue();
            }
        }
        return null;
    }

    public ModelElementInstance getBpmnElementByCPIFlowComponentEqualsMethod(CPIFlowComponent cpiFlowComponent) {
        // Plain hash lookup that relies on CPIFlowComponent equals and hashCode; null when absent.
        return getGraphToBpmn().get(cpiFlowComponent);
    }

    public void initCounters() {
        // Each call sets one counter to the largest trailing number found in ids of that element
        // type, so the next inc call yields an unused number; for example ids SequenceFlow_3 and
        // SequenceFlow_7 set the sequence flow counter to 7 and the next one issued is 8.
        calculateCounterValue(modelInstance, Definitions.class, Definitions::getId,
            this::setDefinitionsCounter);
        calculateCounterValue(modelInstance, Collaboration.class, BaseElement::getId,
            this::setCollaborationCounter);
        calculateCounterValue(modelInstance, Process.class, BaseElement::getId,
            this::setProcessCounter);
        calculateCounterValue(modelInstance, SubProcess.class, InteractionNode::getId,
            this::setSubProcessCounter);
        calculateCounterValue(modelInstance, StartEvent.class, InteractionNode::getId,
            this::setStartEventsCounter);
        calculateCounterValue(modelInstance, ErrorEventDefinition.class, BaseElement::getId,
            this::setErrorStartEventsCounter);
        calculateCounterValue(modelInstance, EndEvent.class, InteractionNode::getId,
            this::setEndEventsCounter);
        calculateCounterValue(modelInstance, MessageFlow.class, BaseElement::getId,
            this::setMessageFlowCounter);
        calculateCounterValue(modelInstance, SequenceFlow.class, BaseElement::getId,
            this::setSequenceFlowCounter);
        calculateCounterValue(modelInstance, MessageEventDefinition.class, BaseElement::getId,
            this::setMessageEventDefinitionCounter);
        calculateCounterValue(modelInstance, ErrorEventDefinition.class, BaseElement::getId,
            this::setErrorEventDefinitionCounter);
        calculateCounterValue(modelInstance, TimerEventDefinition.class, BaseElement::getId,
            this::setTimerEventDefinitionCounter);
        calculateCounterValue(modelInstance, CallActivity.class, InteractionNode::getId,
            this::setCallActivityCounter);
        calculateCounterValue(modelInstance, ParallelGateway.class, BaseElement::getId,
            this::setParallelGatewayCounter);
        calculateCounterValue(modelInstance, ExclusiveGateway.class, BaseElement::getId,
            this::setRouterCounter);
        calculateCounterValue(modelInstance, ServiceTask.class, InteractionNode::getId,
            this::setServiceTaskCounter);
        // Both participant counters scan the same elements but with different prefixes, so
        // Participant_4 counts only for the first and Participant_Process_2 only for the second.
        calculateCounterValue(modelInstance, Participant.class, "Participant", InteractionNode::getId,
            this::setParticipantCounter);
        calculateCounterValue(modelInstance, Participant.class, "Participant_Process", InteractionNode::getId,
            this::setParticipantProcessCounter);
        calculateCounterValue(modelInstance, ConditionExpression.class, "ConditionExpression", BaseElement::getId,
            this::setConditionExpressionCounter);
    }

    public void initCanvasHeight() {
        // With no waypoints the maximum stays 0 and the height becomes 100.
        Double maxY = 0D;
        Collection<Waypoint> waypoints = modelInstance.getModelElementsByType(Waypoint.class);
        for (Waypoint waypoint : waypoints) {
            if (waypoint.getY() > maxY) {
                maxY = waypoint.getY();
            }
        }
        // The fraction is truncated after adding the margin; a highest point of 420.5 gives 520.
        canvasHeight = (int) (maxY + 100);
    }

    private <T extends ModelElementInstance> void calculateCounterValue(
        BpmnModelInstance modelInstance,
        Class<T> elementType,
        Function<T, String> idGetter,
        Consumer<Long> counterSetter
    ) {
        calculateCounterValue(modelInstance, elementType, null, idGetter, counterSetter);
    }

    private <T extends ModelElementInstance> void calculateCounterValue(
        BpmnModelInstance modelInstance,
        Class<T> elementType,
        String elementName,
        Function<T, String> idGetter,
        Consumer<Long> counterSetter
    ) {
        // Starting at 0 means a type with no numbered ids leaves its counter at 0.
        long maxNumber = 0L;
        Collection<T> elements = modelInstance.getModelElementsByType(elementType);
        for (T element : elements) {
            String stringId = idGetter.apply(element);
            // Elements without an id are ignored.
            if (stringId == null) {
                continue;
            }
            String idNumber;
            if (elementName != null) {
                // Replaces the exact prefix plus underscore and trailing digits with the digits,
                // so Participant_12 gives 12; an id that does not match stays whole and then fails
                // the numeric check below.
                idNumber = stringId.replaceAll(String.format("%s_(\\d+)$", elementName), "$1");
            } else {
                // Keeps the digits after the last underscore, so StartEvent_5 gives 5; an id with
                // no such suffix is left unchanged.
                idNumber = stringId.replaceAll(".*_(\\d+)$", "$1");
            }
            // Drops any result that is not all digits, such as an id like Task_abc that stayed
            // whole; an id made only of digits is counted as is.
            if (StringUtils.isNumeric(idNumber)) {
                long number = Long.parseLong(idNumber);
                if (number > maxNumber) {
                    maxNumber = number;
                }
            }
        }
        // The counter is overwritten, not raised, so calling initCounters again resets counters to
        // what the model contains.
        counterSetter.accept(maxNumber);
    }

    public long incDefinitionsCounter() {
        // Pre-increment stores and returns the new value, so the returned number is the one to put
        // into the new id.
        return ++definitionsCounter;
    }

    public long incCollaborationCounter() {
        return ++collaborationCounter;
    }

    public long incProcessCounter() {
        return ++processCounter;
    }

    public long incSubProcessCounter() {
        return ++subProcessCounter;
    }

    public long incParticipantProcessCounter() {
        return ++participantProcessCounter;
    }

    public long incParticipantCounter() {
        return ++participantCounter;
    }

    public long incStartEventsCounter() {
        return ++startEventsCounter;
    }

    public long incErrorStartEventsCounter() {
        return ++errorStartEventsCounter;
    }

    public long incMessageFlowCounter() {
        return ++messageFlowCounter;
    }

    public long incSequenceFlowCounter() {
        return ++sequenceFlowCounter;
    }

    public long incMessageEventDefinitionCounter() {
        return ++messageEventDefinitionCounter;
    }

    public long incTimerEventDefinitionCounter() {
        return ++timerEventDefinitionCounter;
    }

    public long incErrorEventDefinitionCounter() {
        return ++errorEventDefinitionCounter;
    }

    public long incEndEventCounter() {
        return ++endEventsCounter;
    }

    public long incCallActivityCounter() {
        return ++callActivityCounter;
    }

    public long incParallelGatewayCounter() {
        return ++parallelGatewayCounter;
    }

    public long incRouterCounter() {
        return ++routerCounter;
    }

    public long incConditionExpressionCounter() {
        return ++conditionExpressionCounter;
    }

    public long incServiceTaskCounter() {
        return ++serviceTaskCounter;
    }

    public void overrideCanvasHeightIfNeeds(CPIFlowComponent cpiFlowComponent) {
        // Reads edges from whichever conversion result the flags currently select, so the section
        // flags must be set before this is called.
        Set<CPIIFlowEdge> outgoingEdges = getConversionResult().outgoingEdgesOf(cpiFlowComponent);
        // CollectionUtils.isEmpty also treats a null edge set as empty.
        if (CollectionUtils.isEmpty(outgoingEdges)) {
            // A component without outgoing edges adds 150 to both heights, so a flow with two such
            // components grows each height by 300.
            canvasHeight += 150;
            localCanvasHeight += 150;
        }
    }
}
