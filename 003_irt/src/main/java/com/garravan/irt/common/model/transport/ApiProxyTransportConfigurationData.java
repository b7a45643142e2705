/*
 * Configuration data for an API proxy transport: a deny flag and the target endpoint properties,
 * which make up its whole parameter list under the API proxy data type.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ApiProxyTransportConfigurationData implements TransportConfigurationData, Serializable {

    private boolean transportDenied;

    private List<TransportConfigurationParameterData> targetEndPointProperties;

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        // Returns a new list, so adding or removing entries leaves the stored list unchanged.
        return new ArrayList<>(targetEndPointProperties);
    }

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.API_PROXY_TRANSPORT_CONFIGURATION_DATA;
    }
}
