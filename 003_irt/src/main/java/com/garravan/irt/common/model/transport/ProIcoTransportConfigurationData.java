/*
 * Holds the transport configuration for an integrated configuration object. It carries child
 * object name mappings, routing rules, receiver projections, and two flags: one for merging and
 * one for applying the projection before name mapping. Unlike the channel data, its parameter list
 * holds only the name-mapping and object parameters.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.devops.routingrules.RoutingRulesConfig;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProIcoTransportConfigurationData extends ProAbstractTransportConfigurationData implements TransportConfigurationDataWithChildObjectNameMappings {

    /**
     * Read it through its getter, which replaces null with an empty list.
     */
    private List<ChildObjectNameMapping> childObjectNameMappings;

    private RoutingRulesConfig routingRulesConfig;

    /**
     * Has no lazy getter, so it stays null until set.
     */
    private List<ReceiverProjectionConfig> receiverProjectionConfigs;

    private boolean mergeICOs;

    private boolean applyProjectionBeforeNameMapping;

    /**
     * All three flags start false, so merging and projection before name mapping must be turned on
     * explicitly.
     */
    public ProIcoTransportConfigurationData() {
        this.useScenarioMapping = false;
        this.mergeICOs = false;
        this.applyProjectionBeforeNameMapping = false;
    }

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.PRO_ICO_TRANSPORT_CONFIGURATION_DATA;
    }

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        // Uses a new list so the additions leave the inherited name-mapping list unchanged.
        List<TransportConfigurationParameterData> parameters = new ArrayList<>(getObjectNameMappingParameters());
        parameters.addAll(getObjectParameters());
        return parameters;
    }

    @Override
    public List<ChildObjectNameMapping> getChildObjectNameMappings() {
        if (childObjectNameMappings == null) {
            childObjectNameMappings = new ArrayList<>();
        }
        return childObjectNameMappings;
    }
}
