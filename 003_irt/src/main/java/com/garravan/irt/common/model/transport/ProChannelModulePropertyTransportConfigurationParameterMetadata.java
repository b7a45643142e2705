/*
 * Metadata for a channel module property parameter, identified by a parameter group id and the
 * inherited parameter name. The constructor sets the group id along with the superclass fields.
 * The parameter key joins the type name, the group id and the name with pipes, with a blank group
 * id becoming empty. Jackson writes the listed properties in the given order, including the
 * computed type and key.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import static com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType.PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

@JsonPropertyOrder(value = {
    "type",
    "parameterName",
    "parameterGroupId",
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
public class ProChannelModulePropertyTransportConfigurationParameterMetadata extends ProChannelTransportConfigurationParameterMetadata {

    private String parameterGroupId;

    public ProChannelModulePropertyTransportConfigurationParameterMetadata(
        String parameterName,
        boolean password,
        boolean nonTransportable,
        String parameterGroupId
    ) {
        super(parameterName, password, nonTransportable);
        this.parameterGroupId = parameterGroupId;
    }

    @Override
    public String getDisplayedParameterName() {
        // A null group id shows here as the text null, while the key uses an empty segment for it.
        return String.format("{group id: %s, name: %s}", parameterGroupId, parameterName);
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        // Group "g1" and name "timeout" give
        // PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA|g1|timeout; the
        // prefix comes from getType(), so a subclass that overrides it changes the key too.
        return String.format("%s|%s|%s", getType().name(), defaultIfBlank(parameterGroupId, ""), parameterName);
    }

    @Override
    public String toString() {
        // Reports the combined key and the inheritance and credentials flags rather than the group
        // id and name separately.
        return String.format("{parameterKey=%s, inheritFromSource=%s, inheritFromTarget=%s, credentials=%s}",
            getParameterKey(), isInheritFromSource(), isInheritFromTarget(), isCredentials());
    }
}
