/*
 * Parameter metadata for communication channel parameters. Transportability comes from the class's
 * own password and non-transportable flags, which it exposes through the generic metadata
 * interface. The constructor fixes inheritance from the source once. The flag overrides are marked
 * for JSON so they round-trip, while the credentials view stays out of JSON.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.AdapterType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the communication channel parameters (adapter attributes and module properties). Unlike
 * the other metadata, these carry password and non-transportable flags of their own.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public abstract class ProChannelTransportConfigurationParameterMetadata extends AbstractTransportConfigurationParameterMetadata {

    /**
     * PI keeps module parameters whose names start with this prefix masked.
     */
    private static final String PASSWORD_MODULE_PROPERTY_PREFIX = "pwd";

    protected boolean password;

    protected boolean nonTransportable;

    protected boolean inheritFromTarget;

    // Passwords and non-transportable values are never taken over from the source system.
    public ProChannelTransportConfigurationParameterMetadata(String parameterName, boolean password, boolean nonTransportable) {
        super(parameterName, !password && !nonTransportable);
        this.password = password;
        this.nonTransportable = nonTransportable;
    }

    /**
     * This is a case-insensitive prefix test only. For example, pwdUser and PWD give true, while
     * password and null give false.
     */
    public static boolean isParameterPasswordForModuleProperty(AdapterType adapterType, String propertyName) {
        return StringUtils.startsWithIgnoreCase(propertyName, PASSWORD_MODULE_PROPERTY_PREFIX);
    }

    /**
     * Redeclared as abstract, so every channel parameter must supply its own display name instead
     * of using the interface default.
     */
    public abstract String getDisplayedParameterName();

    @Override
    @JsonIgnore(false)
    public boolean isNonTransportable() {
        return nonTransportable;
    }

    /**
     * Hidden from JSON. The same flag is still written through the generated getter of the
     * password field.
     */
    @Override
    @JsonIgnore
    public boolean isCredentials() {
        return password;
    }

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
}
