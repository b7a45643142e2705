/*
 * Describes one configuration parameter of a CPI integration flow for transport, as a subtype of
 * the abstract parameter metadata that Jackson serialises in the order the annotation pins. Its
 * type is fixed, and its key joins that type with the parameter name. On top of the inherited
 * fields it adds a data type, a security content reference type and a flag for inheriting from the
 * target.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.common.model.enumeration.SecurityContentReferenceType;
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
    "dataType",
    "securityContentReferenceType",
    "securityContentReferenceTypeCalculatedAutomatically"
})
public class CpiIflowTransportConfigurationParameterMetadata extends AbstractTransportConfigurationParameterMetadata {

    private String dataType;

    // Defaults to NONE, so a parameter whose reference type is never set still holds a non-null
    // value.
    private SecurityContentReferenceType securityContentReferenceType = SecurityContentReferenceType.NONE;

    private boolean securityContentReferenceTypeCalculatedAutomatically;

    private boolean inheritFromTarget;

    public CpiIflowTransportConfigurationParameterMetadata(String parameterName) {
        // Every CPI parameter passes true as the superclass's second argument, while the key value
        // map variant passes the negation of its encrypted flag.
        super(parameterName, true);
    }

    @Override
    public TransportConfigurationParameterMetadataType getType() {
        return TransportConfigurationParameterMetadataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
    }

    @Override
    public String getParameterKey() {
        // For parameterName "Timeout" this yields
        // "CPI_IFLOW_TRANSPORT_CONFIGURATION_PARAMETER_METADATA|Timeout", and a null name becomes
        // the text "null".
        return String.format("%s|%s", getType().name(), parameterName);
    }

    // @JsonIgnore(false) makes Jackson serialise inheritFromTarget even if the overridden
    // declaration is marked ignored.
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
            "{parameterKey=%s, inheritFromSource=%s, inheritFromTarget=%s, securityContentReferenceType=%s}",
            getParameterKey(),
            isInheritFromSource(),
            isInheritFromTarget(),
            getSecurityContentReferenceType()
        );
    }

}
