/*
 * Describes one key value map parameter for transport, as a subtype of the abstract parameter
 * metadata with a fixed type. Its key is the bare parameter name. The encrypted flag both answers
 * the credentials check and sets the superclass's second constructor argument.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@JsonPropertyOrder({
    "type",
    "parameterName",
    "parameterKey",
    "inheritFromSource",
    "inheritFromTarget",
    "encrypted"
})
public class KeyValueMapTransportConfigurationParameterMetadata extends AbstractTransportConfigurationParameterMetadata {

    private boolean inheritFromTarget;

    private boolean encrypted;

    public KeyValueMapTransportConfigurationParameterMetadata(String parameterName, boolean encrypted) {
        // An encrypted parameter passes false and a plain one passes true, so encrypted=true gives
        // super(name, false).
        super(parameterName, !encrypted);
        this.encrypted = encrypted;
    }

    // Marked ignored so the same flag reaches the JSON only once, under encrypted.
    @Override
    @JsonIgnore
    public boolean isCredentials() {
        return encrypted;
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return TransportConfigurationParameterMetadataType.KEY_VALUE_MAP_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        // Unlike the CPI variant, no type prefix is added, so the key of parameter "host" is just
        // "host".
        return parameterName;
    }

    // @JsonIgnore(false) keeps inheritFromTarget in the JSON even if the overridden declaration is
    // marked ignored.
    @Override
    @JsonIgnore(false)
    public boolean isInheritFromTarget() {
        return inheritFromTarget;
    }

    @Override
    @JsonIgnore(false)
    public void setInheritFromTarget(boolean inheritFromTarget) {
        this.inheritFromTarget = inheritFromTarget;
    }

    @Override
    public String toString() {
        return String.format(
            "{parameterKey=%s, inheritFromSource=%s, inheritFromTarget=%s, encrypted=%s}",
            getParameterKey(),
            isInheritFromSource(),
            isInheritFromTarget(),
            isEncrypted()
        );
    }

}
