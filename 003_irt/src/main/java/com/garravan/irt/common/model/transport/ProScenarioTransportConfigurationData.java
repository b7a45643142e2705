/*
 * Transport configuration data for the PRO_SCENARIO type. It reports its type constant and starts
 * with the inherited scenario-mapping flag off. It merges name-mapping and object parameters into
 * one list, and it creates its child name-mapping list on demand, so the getter never returns
 * null.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProScenarioTransportConfigurationData extends ProAbstractTransportConfigurationData implements TransportConfigurationDataWithChildObjectNameMappings {

    private List<ChildObjectNameMapping> childObjectNameMappings;

    public ProScenarioTransportConfigurationData() {
        // Scenario mapping is disabled for every new instance of this type.
        this.useScenarioMapping = false;
    }

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.PRO_SCENARIO_TRANSPORT_CONFIGURATION_DATA;
    }

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        // Name-mapping parameters come first, then object parameters; adding to a fresh copy
        // leaves the inherited list unchanged.
        List<TransportConfigurationParameterData> parameters = new ArrayList<>(getObjectNameMappingParameters());
        parameters.addAll(getObjectParameters());
        return parameters;
    }

    @Override
    public List<ChildObjectNameMapping> getChildObjectNameMappings() {
        // The created list is stored in the field, so entries that callers add through the
        // returned list stay with this object.
        if (this.childObjectNameMappings == null) {
            this.childObjectNameMappings = new ArrayList<>();
        }
        return this.childObjectNameMappings;
    }
}
