/*
 * Holds the transport configuration for a receiver agreement: the inherited name-mapping and
 * object parameters plus child object name mappings, with scenario mapping off by default.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProReceiverAgreementTransportConfigurationData extends ProAbstractTransportConfigurationData implements TransportConfigurationDataWithChildObjectNameMappings {

    private List<ChildObjectNameMapping> childObjectNameMappings;

    public ProReceiverAgreementTransportConfigurationData() {
        this.useScenarioMapping = false;
    }

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.PRO_RECEIVER_AGREEMENT_TRANSPORT_CONFIGURATION_DATA;
    }

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        // Name-mapping parameters come first, then object parameters, in a new list that leaves
        // the inherited one unchanged.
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
