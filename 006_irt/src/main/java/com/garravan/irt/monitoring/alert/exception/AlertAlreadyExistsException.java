/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.garravan.irt.monitoring.alert.exception;

/**
 * Thrown when a received alert matches one that is already stored, so it is not stored again.
 */
public class AlertAlreadyExistsException extends RuntimeException {

    public AlertAlreadyExistsException(String message) {
        super(message);
    }
}
