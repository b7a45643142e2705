/*
 * Base for token payload kinds; being Serializable, any field a subclass adds must itself be
 * serializable or transient for the token to serialize.
 */
package com.garravan.irt.rest.token;

import com.garravan.irt.common.model.enumeration.TemporaryTokenType;

import java.io.Serializable;

/**
 * Data that a short-lived token stands for. Each kind says its type and checks its own values.
 */
public abstract class TemporaryToken implements Serializable {

    public abstract TemporaryTokenType getType();

    /**
     * Throws ApplicationException when the token's values are not usable.
     */
    public abstract void validate();
}
