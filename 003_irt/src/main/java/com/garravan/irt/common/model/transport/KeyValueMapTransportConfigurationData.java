/*
 * Carries the parameter values of a key value map for transport, with flags for denied transport
 * and for encryption. Setters cover every field, while getters are declared field by field.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@EqualsAndHashCode
@NoArgsConstructor
@ToString
public class KeyValueMapTransportConfigurationData implements TransportConfigurationData, Serializable {

    @Getter
    private List<TransportConfigurationParameterData> values;

    @Getter
    private boolean transportDenied;

    @Getter
    private boolean encrypted;

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.KEY_VALUE_MAP_TRANSPORT_CONFIGURATION_DATA;
    }

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        // Returns a copy, so changing the result leaves values untouched. Values must be set
        // first, because copying null throws NullPointerException.
        return new ArrayList<>(values);
    }
}
