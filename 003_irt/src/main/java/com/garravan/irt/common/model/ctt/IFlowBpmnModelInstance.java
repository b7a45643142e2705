/*
 * Wraps an integration-flow BPMN XML document as a parsed Camunda model, together with the text
 * needed to write it back. create first renames duplicated loop ids in the raw text.
 * parseIFlowModel then edits that text before Camunda reads it: it prefixes key and value tags
 * inside properties, adds a default targetNamespace, cuts out an extensionElements block that
 * precedes the collaboration, moves documentation and expands bare BPMN edges.
 * validateAndSerializeModel undoes the edits the output depends on: it re-inserts the cut block,
 * strips the key and value prefixes and restores the bpmn2 prefix on rewritten elements. The two
 * message flow maps index the parsed model by endpoint id.
 */
package com.garravan.irt.common.model.ctt;

import com.garravan.irt.common.model.exception.ApplicationModelException;
import com.garravan.irt.common.util.xml.XmlPrettyPrinter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.impl.BpmnModelInstanceImpl;
import org.camunda.bpm.model.bpmn.instance.MessageFlow;
import org.camunda.bpm.model.bpmn.instance.RootElement;
import org.camunda.bpm.model.xml.type.ModelElementType;

import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Getter
@Setter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Slf4j
public class IFlowBpmnModelInstance {

    /**
     * Source text after duplicate loop ids are renamed but before parseIFlowModel's edits;
     * getMinifiedOriginalModelXml reads this text.
     */
    private String originalIflowModelXml;
    private BpmnModelInstance modelInstance;
    private ModelElementType keyElementType;
    private ModelElementType valueElementType;
    private Collection<MessageFlow> messageFlows;
    /**
     * Keyed by message flow source id; a later flow with the same source id replaces an earlier
     * one, and targetIdToMessageFlow works the same way for targets.
     */
    private Map<String, MessageFlow> sourceIdToMessageFlow;
    private Map<String, MessageFlow> targetIdToMessageFlow;
    /**
     * Raw extensionElements markup cut out before parsing and re-inserted by
     * validateAndSerializeModel; it is null when the text had no such block ahead of the
     * collaboration.
     */
    private String extensionElementsBlockBeforeCollaboration;

    /**
     * Lookbehind and lookahead make each match only the body between an ifl:property start tag and
     * its end tag; the lazy .*? with DOTALL keeps each match to one property even when it spans
     * lines.
     */
    private static final Pattern PROPERTY_PATTERN = Pattern.compile("(?<=<ifl:property>).*?(?=<\\/ifl:property>)", Pattern.DOTALL);

    public static IFlowBpmnModelInstance create(byte[] bpmnModelXml) {
        try {
            // Loop ids are made unique on the raw text first, and the stored original holds that
            // renamed text.
            String originalIflowModelXml = handleDuplicateElements(new String(bpmnModelXml, UTF_8));
            BpmnModelParsingResult bpmnModelParsingResult = parseIFlowModel(originalIflowModelXml);
            BpmnModelInstance modelInstance = bpmnModelParsingResult.getBpmnModelInstance();
            // Generic element types for key and value are registered under the ifl schema
            // namespace and exposed through the getters.
            ModelElementType keyElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "key");
            ModelElementType valueElementType = ((BpmnModelInstanceImpl) modelInstance).registerGenericType("http:///com.sap.ifl.model/Ifl.xsd", "value");
            Collection<RootElement> rootElements = modelInstance.getDefinitions().getRootElements();
            rootElements.forEach(rootElement -> {
                if (rootElement.getExtensionElements() != null) {
                    rootElement.getExtensionElements().getElements();
                }

            });
            Collection<MessageFlow> messageFlows = modelInstance.getModelElementsByType(MessageFlow.class);
            Map<String, MessageFlow> sourceIdToMessageFlow = new HashMap<>();
            Map<String, MessageFlow> targetIdToMessageFlow = new HashMap<>();
            // A flow whose source or target, or that endpoint's id, is null is left out of that
            // map but still stays in messageFlows.
            for (MessageFlow messageFlow : messageFlows) {
                if (messageFlow.getSource() != null && messageFlow.getSource().getId() != null) {
                    sourceIdToMessageFlow.put(messageFlow.getSource().getId(), messageFlow);
                }
                if (messageFlow.getTarget() != null && messageFlow.getTarget().getId() != null) {
                    targetIdToMessageFlow.put(messageFlow.getTarget().getId(), messageFlow);
                }
            }
            return new IFlowBpmnModelInstance(
                originalIflowModelXml,
                modelInstance,
                keyElementType,
                valueElementType,
                messageFlows,
                sourceIdToMessageFlow,
                targetIdToMessageFlow,
                bpmnModelParsingResult.getExtensionElementsBlockBeforeCollaboration()
            );
        } catch (Exception ex) {
            // Any failure, whether from the text edits, the parsing or the casts above, is wrapped
            // with its message.
            throw new ApplicationModelException("Couldn't parse IFlow BPMN model: " + ex.getMessage(), ex);
        }
    }

    /**
     * Trims every line and joins the lines with no separator, so "<a>\n  <b/>\n</a>" becomes
     * "<a><b/></a>"; text split across lines is joined without a space.
     */
    public static String minifyXmlModel(String xmlModel) throws IOException {
        try (BufferedReader br = new BufferedReader(new StringReader(xmlModel))) {
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = br.readLine()) != null) {
                buffer.append(line.trim());
            }
            return buffer.toString();
        }
    }

    public String getMinifiedOriginalModelXml() throws IOException {
        return minifyXmlModel(originalIflowModelXml);
    }

    public byte[] validateAndSerializeModel() {
        // Validation runs first, so a model that fails the schema throws before any text is
        // produced.
        Bpmn.validateModel(modelInstance);

        String bpmnStringModel = XmlPrettyPrinter.prettyPrintDomSource(modelInstance.getDocument().getDomSource(), true);
        // Puts back the block that parseIFlowModel cut out, in front of each
        // "<bpmn2:collaboration" occurrence.
        if (isNotBlank(extensionElementsBlockBeforeCollaboration)) {
            bpmnStringModel = bpmnStringModel.replace("<bpmn2:collaboration", extensionElementsBlockBeforeCollaboration + "<bpmn2:collaboration");
        }
        // Undoes the ifl: prefix added to key and value tags during parsing.
        bpmnStringModel = removeIflNamespaceFromKeyAndValueProperties(bpmnStringModel);
        // Elements written with a default BPMN namespace declaration lose that declaration and get
        // the bpmn2 prefix back; . does not cross newlines, so only a start tag written on one
        // line is rewritten.
        bpmnStringModel = bpmnStringModel.replaceAll("<participant(.*)( xmlns=\"http://www\\.omg\\.org/spec/BPMN/20100524/MODEL\")(.*?)>", "<bpmn2:participant$1$3>");
        bpmnStringModel = bpmnStringModel.replaceAll("</participant>", "</bpmn2:participant>");
        // Both the namespaced and the bare extensionElements start tags are mapped to the bpmn2
        // prefix, and so is the end tag.
        bpmnStringModel = bpmnStringModel.replaceAll("<extensionElements xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\">", "<bpmn2:extensionElements>");
        bpmnStringModel = bpmnStringModel.replaceAll("<extensionElements>", "<bpmn2:extensionElements>");
        bpmnStringModel = bpmnStringModel.replaceAll("</extensionElements>", "</bpmn2:extensionElements>");
        bpmnStringModel = bpmnStringModel.replaceAll("<messageFlow(.*)( xmlns=\"http://www\\.omg\\.org/spec/BPMN/20100524/MODEL\")(.*?)>", "<bpmn2:messageFlow$1$3>");
        bpmnStringModel = bpmnStringModel.replaceAll("</messageFlow>", "</bpmn2:messageFlow>");
        bpmnStringModel = bpmnStringModel.replaceAll("<messageEventDefinition(.*)( xmlns=\"http://www\\.omg\\.org/spec/BPMN/20100524/MODEL\")(.*?)>", "<bpmn2:messageEventDefinition$1$3>");
        bpmnStringModel = bpmnStringModel.replaceAll("</messageEventDefinition>", "</bpmn2:messageEventDefinition>");
        return bpmnStringModel.getBytes(UTF_8);
    }

    private static BpmnModelParsingResult parseIFlowModel(String iflowModelXml) throws IOException {
        log.debug("#parseIFlowModel(String iflowModelXml)");

        // Key and value tags inside properties get the ifl: prefix before parsing;
        // validateAndSerializeModel removes it again.
        iflowModelXml = addIflNamespaceForKeyAndValueProperties(iflowModelXml);

        // A targetNamespace counts only when it sits inside a definitions start tag; without one,
        // a default is inserted right after the tag name.
        Pattern pattern = Pattern.compile("<bpmn2:definitions[^>]*targetNamespace=[^>]*");
        Matcher matcher = pattern.matcher(iflowModelXml);
        if (!matcher.find()) {
            iflowModelXml = iflowModelXml.replaceFirst(
                "<bpmn2:definitions",
                "<bpmn2:definitions targetNamespace=\"http://com.sap.it.ifl.tooling/default/flow\""
            );
        }
        String extensionElementsBlockBeforeCollaboration = null;

        // With no collaboration the index is -1, and since start < -1 never holds, the
        // extensionElements block stays in place.
        int collaborationStartIndex = iflowModelXml.indexOf("<bpmn2:collaboration");
        int startIndexExtensionElements = iflowModelXml.indexOf("<bpmn2:extensionElements>");
        if (startIndexExtensionElements >= 0 && startIndexExtensionElements < collaborationStartIndex) {
            // lastIndexOf searches backwards from the collaboration start, so the cut ends at the
            // last closing tag before it. Example: a block at 100, a collaboration at 500 and a
            // closing tag at 450, which is 26 characters long, give a cut from 100 to 476.
            int endIndexExtensionElements = iflowModelXml.lastIndexOf("</bpmn2:extensionElements>", collaborationStartIndex) + "</bpmn2:extensionElements>".length();
            extensionElementsBlockBeforeCollaboration = iflowModelXml.substring(startIndexExtensionElements, endIndexExtensionElements);
            iflowModelXml = iflowModelXml.substring(0, startIndexExtensionElements) + iflowModelXml.substring(endIndexExtensionElements);
        }

        if (iflowModelXml.contains("<bpmn2:documentation")) {
            String documentationBlockRegex = "([\\P{M}\\p{M}]*)(<bpmn2:collaboration[^>]+>)([\\P{M}\\p{M}]*?)(<bpmn2:documentation[\\P{M}\\p{M}]*?<\\/bpmn2:documentation>)([\\P{M}\\p{M}]*)";
            String blockBetweenCollaborationAndDocumentation = documentationBlockRegex.replaceAll(documentationBlockRegex, "$3");
            if (isNotBlank(blockBetweenCollaborationAndDocumentation)) {
                // Swapping groups 3 and 4 moves a documentation element to sit right after the
                // collaboration start tag, ahead of the text that came before it; [\P{M}\p{M}]
                // matches any character, newlines included.
                iflowModelXml = iflowModelXml.replaceAll(documentationBlockRegex, "$1$2$4$3$5");
            }
        }

        // Runs last, on text that already carries the other edits, right before Camunda reads it.
        iflowModelXml = addWaypointsToBPMNEdge(iflowModelXml);

        try (ByteArrayInputStream modelBais = new ByteArrayInputStream(iflowModelXml.getBytes(UTF_8))) {
            return new BpmnModelParsingResult(Bpmn.readModelFromStream(modelBais), extensionElementsBlockBeforeCollaboration);
        }
    }

    /**
     * Expands each self-closing BPMNEdge into a start tag, two waypoints at 0,0 and an end tag;
     * [^>/] stops a match at any slash, so an edge with a / inside an attribute value is left as
     * it is.
     */
    private static String addWaypointsToBPMNEdge(String xml) {
        String waypointXml = "\n                <di:waypoint x=\"0.0\" xsi:type=\"dc:Point\" y=\"0.0\"/>\n                <di:waypoint x=\"0.0\" xsi:type=\"dc:Point\" y=\"0.0\"/>\n           </bpmndi:BPMNEdge>";
        // Regular expression pattern
        String patternString = "<bpmndi:BPMNEdge[^>/]*?/>";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(xml);

        // StringBuilder to hold the final result
        StringBuilder result = new StringBuilder(xml);
        // Matcher positions refer to the unchanged xml while result grows, so offset adds the
        // growth so far; each edge adds waypointXml.length() - 1, the 1 being the slash dropped
        // from "/>".
        int offset = 0;

        while (matcher.find()) {
            // Extract the found string and modify it
            String match = matcher.group();
            String replacement = match.replace("/>", ">") + waypointXml;

            // Replace the match in the result with the modified string
            result.replace(matcher.start() + offset, matcher.end() + offset, replacement);

            // Update the offset to account for the increased length of the string
            offset += replacement.length() - match.length();
        }

        return result.toString();

    }

    private static String addIflNamespaceForKeyAndValueProperties(String iflowModelXml) {
        return replaceNamespaceForKeyAndValueProperties(iflowModelXml, "key", "ifl:key", "value", "ifl:value");
    }

    private static String removeIflNamespaceFromKeyAndValueProperties(String iflowModelXml) {
        return replaceNamespaceForKeyAndValueProperties(iflowModelXml, "ifl:key", "key", "ifl:value", "value");
    }

    /**
     * Renames the start, end and empty tags of oldKey, then of oldValue, in each property body; the
     * text they hold is left alone. quoteReplacement keeps any $ or \ in the body literal.
     */
    public static String replaceNamespaceForKeyAndValueProperties(String iflowModelXml, String oldKey, String newKey, String oldValue, String newValue) {
        Matcher matcher = PROPERTY_PATTERN.matcher(iflowModelXml);
        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            String matcherGroupValue = matcher.group();
            String replacement = matcherGroupValue.replaceAll("(</?)" + oldKey + "(/?>)", "$1" + newKey + "$2")
                .replaceAll("(</?)" + oldValue + "(/?>)", "$1" + newValue + "$2");
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(stringBuffer);
        iflowModelXml = stringBuffer.toString();
        return iflowModelXml;
    }

    /**
     * Order matters: standardLoopCharacteristics ids are renamed first and their new names
     * recorded, then each <value> holding an old id is renamed in the same order, and
     * loopCondition ids are renamed last with their map left unused. Example: two
     * standardLoopCharacteristics id="L" become L_1 and L_2, and the first and second
     * <value>L</value> become L_1 and L_2.
     */
    private static String handleDuplicateElements(String originalIflowModelXml) {
        // Handles duplicates in <standardLoopCharacteristics id="xxx"/> and <loopCondition id="xxx"/>
        Map<String, List<String>> duplicateValueToNewValues = new HashMap<>();
        String newXml = handleDuplicateIds(originalIflowModelXml, "standardLoopCharacteristics", duplicateValueToNewValues);
        newXml = handleDuplicateLoopIdValues(duplicateValueToNewValues, newXml);
        return handleDuplicateIds(newXml, "loopCondition", new HashMap<>());
    }

    private static String handleDuplicateIds(String originalIflowModelXml, String tagName, Map<String, List<String>> duplicateToNewValues) {
        Set<String> duplicateIds = getDuplicateIds(originalIflowModelXml, tagName);
        if (CollectionUtils.isEmpty(duplicateIds)) {
            return originalIflowModelXml;
        }
        String newXml = originalIflowModelXml;
        // Every occurrence of a duplicated id is renamed, the first one included, numbered from 1
        // in document order.
        for (String duplicateId : duplicateIds) {
            int i = 1;
            List<String> newValues = new ArrayList<>();
            duplicateToNewValues.put(duplicateId, newValues);
            // The id is quoted so that regex characters in it match literally.
            Pattern pattern = Pattern.compile(format("%s id=\"(%s)\"", tagName, Pattern.quote(duplicateId)));
            Matcher matcher = pattern.matcher(newXml);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                String newValue = format("%s_%d", matcher.group(1), i);
                newValues.add(newValue);
                matcher.appendReplacement(stringBuffer, format("%s id=\"%s\"", tagName, newValue));
                i++;
            }
            matcher.appendTail(stringBuffer);
            newXml = stringBuffer.toString();
        }
        return newXml;
    }

    /**
     * Collects the ids seen more than once, in the order of their first repeat, and the
     * LinkedHashSet holds an id seen three times only once. Only "tagName id=" with one space and
     * id as the first attribute is found, and since the name is not anchored to "<", a prefixed
     * tag also matches.
     */
    private static Set<String> getDuplicateIds(String originalIflowModelXml, String tagName) {
        Pattern pattern = Pattern.compile(format("%s id=\"([^\"]*)\"", tagName));
        Matcher matcher = pattern.matcher(originalIflowModelXml);
        List<String> ids = new ArrayList<>();
        Set<String> duplicateIds = new LinkedHashSet<>();
        while (matcher.find()) {
            String id = matcher.group(1);
            if (ids.contains(id)) {
                duplicateIds.add(id);
            }
            ids.add(id);
        }
        return duplicateIds;
    }

    private static String handleDuplicateLoopIdValues(Map<String, List<String>> duplicateValueToNewValues, String newXml) {
        if (MapUtils.isEmpty(duplicateValueToNewValues)) {
            return newXml;
        }
        for (Map.Entry<String, List<String>> entry : duplicateValueToNewValues.entrySet()) {
            String duplicateValue = entry.getKey();
            List<String> newValues = entry.getValue();
            int i = 0;
            // Each match takes the next recorded new value by position; if the text holds more
            // such <value> elements than there are recorded values, get throws and create wraps
            // the error.
            Pattern pattern = Pattern.compile(format("<value>(%s)</value>", Pattern.quote(duplicateValue)));
            Matcher matcher = pattern.matcher(newXml);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                String newValue = newValues.get(i);
                matcher.appendReplacement(stringBuffer, format("<value>%s</value>", newValue));
                i++;
            }
            matcher.appendTail(stringBuffer);
            newXml = stringBuffer.toString();
        }
        return newXml;
    }


    /**
     * Pairs the parsed model with the extensionElements text cut from the source, which is null
     * when nothing was cut.
     */
    @AllArgsConstructor
    @Setter
    @Getter
    private static class BpmnModelParsingResult {

        private BpmnModelInstance bpmnModelInstance;
        private String extensionElementsBlockBeforeCollaboration;

    }
}
