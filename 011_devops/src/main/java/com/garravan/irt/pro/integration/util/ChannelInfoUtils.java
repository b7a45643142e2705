/*
 * Classifies the modules in a communication channel's module chain. defineModuleType sorts a
 * module name into this product's modules, the adapter's standard modules or custom ones.
 * filteredProcessSteps applies it to each step and fills two caller-owned lists in chain order.
 * The lists are only appended to and never cleared.
 */
package com.garravan.irt.pro.integration.util;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.ProcessStep;
import com.garravan.irt.common.model.ChannelInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ChannelInfoUtils {

    // The adapter's own modules: CallSapAdapter, the module processor exit bean and the adapter
    // beans of SAP's adapters (e.g. sap.com/com.sap.aii.adapter.soap.app/XISOAPAdapterBean).
    private static final String CALL_SAP_ADAPTER = "CallSapAdapter";
    private static final String MODULE_PROCESSOR_EXIT_BEAN = "ModuleProcessorExitBean";
    private static final String SAP_ADAPTER_BEAN_PREFIX = "sap.com/";
    private static final String ADAPTER_BEAN_SUFFIX = "AdapterBean";
    private static final String GARRAVAN_MODULE_MARKER = "garravan";

    private ChannelInfoUtils() {
    }

    /**
     * Walks the module chain of the channel in order. Every step with a module name becomes a
     * module entity; the steps that are not modules of this product are also added to
     * filteredProcessSteps.
     */
    public static void filteredProcessSteps(
        CommunicationChannel communicationChannel,
        List<ProcessStep> filteredProcessSteps,
        List<ChannelInfo.ModuleEntity> moduleEntities
    ) {
        // If the channel, its module process or its step list is missing, both lists stay
        // unchanged.
        if (communicationChannel == null || communicationChannel.getModuleProcess() == null
            || communicationChannel.getModuleProcess().getProcessStep() == null) {
            return;
        }
        for (ProcessStep processStep : communicationChannel.getModuleProcess().getProcessStep()) {
            // Null steps and steps with a blank module name go into neither list.
            if (processStep == null || StringUtils.isBlank(processStep.getModuleName())) {
                continue;
            }
            ChannelInfo.GarravanModuleType moduleType = defineModuleType(processStep.getModuleName());
            moduleEntities.add(new ChannelInfo.ModuleEntity(processStep.getModuleName(), processStep.getParameterGroupID(), moduleType));
            if (!ChannelInfo.GarravanModuleType.IRT_MODULE.equals(moduleType)) {
                filteredProcessSteps.add(processStep);
            }
        }
    }

    /**
     * Case is ignored only for the product marker; the standard-module names must match exactly.
     */
    public static ChannelInfo.GarravanModuleType defineModuleType(String moduleName) {
        // Null becomes an empty string, which matches nothing below and so counts as
        // CUSTOM_MODULE.
        String name = StringUtils.trimToEmpty(moduleName);
        // This check runs first, so a name with the marker wins even if it also looks like an SAP
        // adapter bean.
        if (StringUtils.containsIgnoreCase(name, GARRAVAN_MODULE_MARKER)) {
            return ChannelInfo.GarravanModuleType.IRT_MODULE;
        }
        // && binds tighter than ||. "localejbs/ModuleProcessorExitBean" matches by suffix and
        // "sap.com/x/XISOAPAdapterBean" by prefix and suffix. "sap.com/x/MyBean" falls through to
        // CUSTOM_MODULE.
        if (name.equals(CALL_SAP_ADAPTER)
            || name.endsWith(MODULE_PROCESSOR_EXIT_BEAN)
            || name.startsWith(SAP_ADAPTER_BEAN_PREFIX) && name.endsWith(ADAPTER_BEAN_SUFFIX)) {
            return ChannelInfo.GarravanModuleType.STANDARD_ADAPTER_MODULE;
        }
        return ChannelInfo.GarravanModuleType.CUSTOM_MODULE;
    }
}
