/*
 * Declares the component type, URL and credential name that every endpoint subclass must supply;
 * being Serializable, its subclasses are too.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import java.io.Serializable;

/**
 * Common base of the sender and receiver endpoints found in an iflow model.
 */
public abstract class CpiEndpointMetadata implements Serializable {

    public abstract String getComponentType();

    public abstract String getUrl();

    public abstract String getCredentialName();
}
