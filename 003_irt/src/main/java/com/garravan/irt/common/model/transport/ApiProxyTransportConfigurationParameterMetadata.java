/*
 * Parameter metadata for API proxies, whose key is simply its name; JSON output lists type, name,
 * key and the inheritance flag first, in that order.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@JsonPropertyOrder({"type", "parameterName", "parameterKey", "inheritFromSource"})
public class ApiProxyTransportConfigurationParameterMetadata extends AbstractTransportConfigurationParameterMetadata {

    public ApiProxyTransportConfigurationParameterMetadata(String parameterName) {
        // Every parameter built from a name alone is marked as inherited from the source.
        super(parameterName, true);
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return TransportConfigurationParameterMetadataType.API_PROXY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        // Key and name are the same value here.
        return parameterName;
    }
}
