/*
 * Contract of one configuration parameter's metadata, serialized polymorphically like the
 * configuration data: the type property supplied by getType selects the implementation on read.
 * Flags tell whether a value is inherited from the source or the target, cannot be transported, or
 * is a credential. The display name defaults to the parameter name.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

/**
 * Describes one transport configuration parameter. The JSON form carries the metadata type in
 * "type"; the computed parameterKey is written but ignored when reading.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({
    // Names here must equal what each implementation's getType writes.
    @JsonSubTypes.Type(value = CpiIflowTransportConfigurationParameterMetadata.class, name = "CPI_IFLOW_TRANSPORT_CONFIGURATION_PARAMETER_METADATA"),
    @JsonSubTypes.Type(
        value = ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata.class,
        name = "PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA"
    ),
    @JsonSubTypes.Type(
        value = ProChannelModulePropertyTransportConfigurationParameterMetadata.class,
        name = "PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA"
    ),
    @JsonSubTypes.Type(
        value = ProDirectoryObjectNameTransportConfigurationParameterMetadata.class,
        name = "PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA"
    ),
    @JsonSubTypes.Type(
        value = ProDirectoryObjectPropertyTransportConfigurationParameterMetadata.class,
        name = "PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA"
    ),
    @JsonSubTypes.Type(value = ApiProxyTransportConfigurationParameterMetadata.class, name = "API_PROXY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA"),
    @JsonSubTypes.Type(value = KeyValueMapTransportConfigurationParameterMetadata.class, name = "KEY_VALUE_MAP_TRANSPORT_CONFIGURATION_PARAMETER_METADATA")
})
@JsonIgnoreProperties(value = {"parameterKey"}, allowGetters = true)
public interface TransportConfigurationParameterMetadata {

    TransportConfigurationParameterMetadataType getType();

    /**
     * Unique key of the parameter within its configuration.
     */
    String getParameterKey();

    String getParameterName();

    boolean isInheritFromSource();

    boolean isNonTransportable();

    /**
     * True when the values are secrets and must not be shown or logged.
     */
    boolean isCredentials();

    boolean isInheritFromTarget();

    // The only flag a caller can change through this interface.
    void setInheritFromTarget(boolean inheritFromTarget);

    // Not written to JSON. Implementations can replace it, as the channel parameter metadata does.
    @JsonIgnore
    default String getDisplayedParameterName() {
        return getParameterName();
    }
}
