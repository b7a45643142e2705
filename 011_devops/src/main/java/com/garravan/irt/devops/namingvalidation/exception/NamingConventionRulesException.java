/*
 * Unchecked exception that carries only a message and no cause, so methods that throw it need not
 * declare it.
 */
package com.garravan.irt.devops.namingvalidation.exception;

/**
 * A naming convention rules upload is invalid (file structure, types, tags).
 */
public class NamingConventionRulesException extends RuntimeException {

    public NamingConventionRulesException(String message) {
        super(message);
    }
}
