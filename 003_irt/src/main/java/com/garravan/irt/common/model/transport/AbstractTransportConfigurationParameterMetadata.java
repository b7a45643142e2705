/*
 * Shared metadata for a transport configuration parameter: a name and an inherit-from-source flag,
 * with fixed false answers for the non-transportable, credentials and inherit-from-target queries,
 * all hidden from JSON. The inherit-from-target setter ignores its argument.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class AbstractTransportConfigurationParameterMetadata implements TransportConfigurationParameterMetadata {

    protected String parameterName;

    protected boolean inheritFromSource;

    @JsonIgnore
    @Override
    public boolean isNonTransportable() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean isCredentials() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean isInheritFromTarget() {
        return false;
    }

    @JsonIgnore
    @Override
    public void setInheritFromTarget(boolean inheritFromTarget) {
        // do nothing
    }

    @Override
    public String toString() {
        // Prints the key that a subclass's getParameterKey supplies, not parameterName.
        return String.format(
            "{parameterKey=%s, inheritFromSource=%s}",
            getParameterKey(),
            isInheritFromSource()
        );
    }
}
