/*
 * Turns a communication channel's custom modules into Groovy script steps in the converted flow
 * graph. replaceCustomModulesWithGroovyScripts walks the channel's module entities in order and
 * skips IRT modules. The first standard adapter module divides the list, and only modules on the
 * requested side are processed. Each remaining module is matched by normalized name against the
 * configured replacements. A match yields an optional content modifier holding the module's
 * parameters, then a script component, each chained after the previous vertex with a sequence flow
 * edge. New vertices, edges and script collection names go into the shared
 * MainProcessConversionResult, and messages go to the shared MigrationLogData.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.commons.Utils;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.ModuleProcess;
import com.garravan.integration.directory.dto.ParameterGroup;
import com.garravan.integration.directory.dto.ProcessStep;
import com.garravan.integration.directory.dto.RestrictedGenericProperty;
import com.garravan.irt.common.model.ChannelInfo;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.transport.ProChannelTransportConfigurationParameterMetadata;
import com.garravan.irt.devops.pitocpimigration.dto.GroovyScriptForModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.dto.ModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifier;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifierBodyType;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;
import com.garravan.irt.pro.integration.util.ChannelInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.apache.commons.text.StringEscapeUtils;

@RequiredArgsConstructor
public class ModulesReplacementHandler {

    /**
     * Searched for each module; when two entries normalize to the same name, the earlier one in
     * the list wins.
     */
    private final List<ModuleReplacement> moduleReplacements;
    private final MigrationLogData migrationLogData;
    /**
     * Shared graph that receives the new vertices and edges and the linked script collection
     * names.
     */
    private final MainProcessConversionResult conversionResult;
    private final RoutingInfo routingInfo;

    /**
     * Returns the last vertex appended so the caller can keep chaining; with no replaced modules
     * it returns parentVertex unchanged. Example: for modules [A, standard, B] with
     * AFTER_DEFAULT_MODULES, A is skipped because no standard module has been seen yet, the
     * standard module sets the flag, and B is processed.
     */
    public CPIFlowComponent replaceCustomModulesWithGroovyScripts(
        ChannelData channelData,
        CPIFlowComponent parentVertex,
        GroovyScriptForModuleReplacement.Position position
    ) {
        // No channel means nothing to replace; the chain continues from the given vertex.
        if (channelData == null) {
            return parentVertex;
        }

        CommunicationChannel communicationChannel = channelData.getCommunicationChannel();

        List<ProcessStep> filteredProcessSteps = new ArrayList<>();
        List<ChannelInfo.ModuleEntity> moduleEntities = new ArrayList<>();
        // The utility fills both lists passed in; only moduleEntities is read below.
        ChannelInfoUtils.filteredProcessSteps(communicationChannel, filteredProcessSteps, moduleEntities);
        String adapterName = communicationChannel.getAdapterMetadata().getName();
        // The adapter type is needed later to recognise password parameters of module properties.
        AdapterType adapterType = AdapterType.createFromAdapterMetadataName(adapterName);
        ModuleProcess moduleProcess = communicationChannel.getModuleProcess();
        // Indexes parameter groups by id so each module's parameters can be looked up by its
        // parameterGroupID.
        Map<String, ParameterGroup> parameterGroupMap = Utils.buildIdToObjectMap(moduleProcess.getParameterGroup(),
                                                                                ParameterGroup::getParameterGroupID);
        // Turns true at the first standard adapter module and stays true, splitting the module
        // list into a before part and an after part.
        boolean defaultModulesFound = false;
        for (ChannelInfo.ModuleEntity moduleEntity : moduleEntities) {
            if (ChannelInfo.GarravanModuleType.IRT_MODULE.equals(moduleEntity.getGarravanModuleType())) {
                continue;
            }

            // Standard adapter modules are never replaced; they only mark the divide.
            if (ChannelInfo.GarravanModuleType.STANDARD_ADAPTER_MODULE.equals(moduleEntity.getGarravanModuleType())) {
                defaultModulesFound = true;
                continue;
            }

            // only modules on the requested side of the standard adapter modules are handled
            if (defaultModulesFound && GroovyScriptForModuleReplacement.Position.BEFORE_DEFAULT_MODULES.equals(position)
                || !defaultModulesFound && GroovyScriptForModuleReplacement.Position.AFTER_DEFAULT_MODULES.equals(position)) {
                continue;
            }

            // This module is skipped without any warning, unlike other modules that have no
            // replacement.
            if (MigrationUtils.normalizeModuleName(moduleEntity.getModuleName()).equals("AF_Modules/MessageTransformBean")) {
                continue;
            }

            // A module with no match is not converted; the warning tells the user to add it by
            // hand.
            ModuleReplacement moduleReplacement = findModuleReplacementByModuleName(moduleEntity.getModuleName(), moduleReplacements);
            if (moduleReplacement == null) {
                MigrationLogger.addMessage(
                    migrationLogData,
                    MigrationLogType.WARNING,
                    MigrationLogStage.MODULES_REPLACEMENT,
                    String.format(
                        "Module %s is skipped. Add it manually or use Modules Replacement feature.",
                        moduleEntity.getModuleName()
                    ),
                    communicationChannel.getCommunicationChannelID().toString()
                );
                continue;
            }

            MigrationLogger.addMessage(
                migrationLogData,
                MigrationLogType.INFO,
                MigrationLogStage.MODULES_REPLACEMENT,
                String.format(
                    "Module %s is replaced with script %s",
                    moduleReplacement.getModuleName(),
                    moduleReplacement.getCpiScript().getScriptName()
                ),
                communicationChannel.getCommunicationChannelID().toString()
            );

            GroovyScriptForModuleReplacement groovyScriptForModuleReplacement = new GroovyScriptForModuleReplacement();
            // Derived from the flag rather than copied from position; the filter above makes the
            // two agree for BEFORE_DEFAULT_MODULES and AFTER_DEFAULT_MODULES.
            groovyScriptForModuleReplacement.setPosition(
                !defaultModulesFound ? GroovyScriptForModuleReplacement.Position.BEFORE_DEFAULT_MODULES
                    : GroovyScriptForModuleReplacement.Position.AFTER_DEFAULT_MODULES
            );
            groovyScriptForModuleReplacement.setScriptCollectionName(moduleReplacement.getCpiScript().getScriptCollectionName());
            groovyScriptForModuleReplacement.setScriptName(
                MigrationUtils.getScriptNameFromFullScriptName(
                    moduleReplacement.getCpiScript().getScriptName()
                )
            );
            groovyScriptForModuleReplacement.setScriptFunctionName(moduleReplacement.getCpiScript().getScriptFunctionName());
            groovyScriptForModuleReplacement.setModuleName(moduleReplacement.getModuleName());

            // A module without a matching parameter group gets no parameters, so no content
            // modifier is created for it.
            ParameterGroup parameterGroup = parameterGroupMap.get(moduleEntity.getParameterGroupID());
            if (parameterGroup != null) {
                for (RestrictedGenericProperty property : parameterGroup.getParameter()) {
                    // password values are not copied; the user has to fill them in
                    if (ProChannelTransportConfigurationParameterMetadata.isParameterPasswordForModuleProperty(adapterType, property.getName())) {
                        // The password key is kept with an empty value, so it still appears as a
                        // property row for the user to fill.
                        groovyScriptForModuleReplacement.getParameters().put(property.getName(), "");
                        MigrationLogger.addMessage(
                            migrationLogData,
                            MigrationLogType.MANUAL_ACTION_REQUIRED,
                            MigrationLogStage.MODULES_REPLACEMENT,
                            String.format(
                                "Please provide a value of the password parameter '%s' related to the '%s' module",
                                property.getName(),
                                moduleEntity.getModuleName()
                            ),
                            communicationChannel.getCommunicationChannelID().toString()
                        );
                        continue;
                    }
                    groovyScriptForModuleReplacement.getParameters().put(property.getName(), property.getValue());
                }
            }

            // The returned script vertex becomes the new tail, so the next replaced module chains
            // after it. Only receiver-channel modules before the standard modules are flagged for
            // the outbound conversion local process.
            parentVertex = createGroovyScriptComponentForModuleReplacementResult(
                conversionResult,
                groovyScriptForModuleReplacement,
                parentVertex,
                routingInfo,
                communicationChannel.getDirection().equals(CommunicationChannelDirection.RECEIVER)
                    && GroovyScriptForModuleReplacement.Position.BEFORE_DEFAULT_MODULES.equals(position)
            );
            // Records each script collection the flow depends on; the set ignores repeats.
            conversionResult.getLinkedScriptCollectionNames().add(groovyScriptForModuleReplacement.getScriptCollectionName());
        }
        return parentVertex;
    }

    /**
     * Linear search comparing normalized names on both sides, so names that normalize alike match;
     * returns the first match or null.
     */
    private ModuleReplacement findModuleReplacementByModuleName(String moduleName, List<ModuleReplacement> moduleReplacements) {
        moduleName = MigrationUtils.normalizeModuleName(moduleName);
        for (ModuleReplacement moduleReplacement : moduleReplacements) {
            String currentModuleName = MigrationUtils.normalizeModuleName(moduleReplacement.getModuleName());
            if (currentModuleName.equals(moduleName)) {
                return moduleReplacement;
            }
        }
        return null;
    }

    /**
     * Appends one or two vertices after previousComponent and returns the last one, always the
     * script component. The content modifier comes first, so the properties it creates are set
     * earlier in the sequence than the script step.
     */
    private CPIFlowComponent createGroovyScriptComponentForModuleReplacementResult(
        MainProcessConversionResult resultFromPreviousStage,
        GroovyScriptForModuleReplacement groovyScriptForModuleReplacement,
        CPIFlowComponent previousComponent,
        RoutingInfo routingInfo,
        boolean putInOutboundConversionLocalProcess
    ) {
        // With no parameters the content modifier is left out and the script links straight to
        // previousComponent.
        if (!groovyScriptForModuleReplacement.getParameters().isEmpty()) {
            ContentModifier contentModifier = buildContentModifier(groovyScriptForModuleReplacement.getParameters());
            CPIFlowComponent nextParentVertex = CPIFlowComponentUtils.createContentModifier(
                contentModifier,
                String.format("Params for %s", groovyScriptForModuleReplacement.getModuleName()),
                routingInfo
            );
            // Both new vertices get the same placement flag, so they are placed together.
            nextParentVertex.setPutInOutboundConversionLocalProcess(putInOutboundConversionLocalProcess);
            resultFromPreviousStage.addVertex(nextParentVertex);
            resultFromPreviousStage.addEdge(previousComponent, nextParentVertex, new SequenceFlowEdge());
            // Moves the tail forward so the script is linked after the content modifier rather
            // than after the original component.
            previousComponent = nextParentVertex;
        }

        CPIFlowComponent nextParentVertex = CPIFlowComponentUtils.createGroovyScriptComponent(
            groovyScriptForModuleReplacement.getScriptCollectionName(),
            groovyScriptForModuleReplacement.getScriptName(),
            groovyScriptForModuleReplacement.getScriptFunctionName(),
            groovyScriptForModuleReplacement.getModuleName(),
            routingInfo
        );
        nextParentVertex.setPutInOutboundConversionLocalProcess(putInOutboundConversionLocalProcess);
        resultFromPreviousStage.addVertex(nextParentVertex);
        resultFromPreviousStage.addEdge(previousComponent, nextParentVertex, new SequenceFlowEdge());
        return nextParentVertex;
    }

    /**
     * Builds one "Create / constant" property row per parameter, in map iteration order. For
     * example, {timeout=30} yields a single row with Name timeout and Value 30. Keys and values are
     * escaped before they go into the markup.
     */
    private ContentModifier buildContentModifier(Map<String, String> parameters) {
        StringBuilder propertyTableBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            propertyTableBuilder.append(
                String.format(
                    "<row><cell id='Action'>Create</cell><cell id='Type'>constant</cell>"
                        + "<cell id='Value'>%s</cell><cell id='Default'></cell>"
                        + "<cell id='Name'>%s</cell><cell id='Datatype'></cell></row>",
                    StringEscapeUtils.escapeXml10(entry.getValue()), StringEscapeUtils.escapeXml10(entry.getKey())
                )
            );
        }
        return ContentModifier.builder()
                              .bodyType(ContentModifierBodyType.CONSTANT)
                              .propertyTable(propertyTableBuilder.toString())
                              .headerTable("")
                              .wrapContent("")
                              .build();
    }
}
