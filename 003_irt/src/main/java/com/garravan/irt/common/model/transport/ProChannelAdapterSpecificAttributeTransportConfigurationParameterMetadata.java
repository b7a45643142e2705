/*
 * Metadata for a channel adapter-specific attribute parameter, identified by an optional namespace
 * and the inherited parameter name. Its parameter key joins the metadata type name, the namespace
 * and the name with pipes, with a blank namespace becoming empty. The static builder lets callers
 * form the same key without an instance. Jackson writes the listed properties in the given order,
 * including the computed type and key.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import static com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType.PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

@JsonPropertyOrder(value = {
    "type",
    "parameterName",
    "namespace",
    "parameterKey",
    "inheritFromSource",
    "inheritFromTarget",
    "nonTransportable",
    "password"
})
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata extends ProChannelTransportConfigurationParameterMetadata {

    // The constructor does not set this; assign it through the setter before relying on the key or
    // the displayed name.
    private String namespace;

    public ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata(
        String parameterName,
        boolean password,
        boolean nonTransportable
    ) {
        super(parameterName, password, nonTransportable);
    }

    // With namespace "ns" and name "url" this returns
    // PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA|ns|url,
    // while a null or blank namespace leaves the middle segment empty.
    public static String buildParameterKey(String namespace, String name) {
        return String.format(
            "%s|%s|%s",
            PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA.name(),
            defaultIfBlank(namespace, ""), name
        );
    }

    @Override
    public String getDisplayedParameterName() {
        // Unlike in the key, a null namespace appears here as the text null.
        return String.format("{namespace: %s, name: %s}", namespace, parameterName);
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        return buildParameterKey(defaultIfBlank(namespace, ""), parameterName);
    }

    @Override
    public String toString() {
        // Shows the combined key instead of the raw namespace and name, along with the inheritance
        // and credentials flags from the superclass.
        return String.format("{parameterKey=%s, inheritFromSource=%s, inheritFromTarget=%s, credentials=%s}",
            getParameterKey(), isInheritFromSource(), isInheritFromTarget(), isCredentials());
    }
}
