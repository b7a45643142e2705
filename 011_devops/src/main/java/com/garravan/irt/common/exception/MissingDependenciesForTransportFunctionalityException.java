/*
 * A separate ApplicationException subtype that carries only a message, so callers can catch this
 * case on its own.
 */
package com.garravan.irt.common.exception;

public class MissingDependenciesForTransportFunctionalityException extends ApplicationException {

    public MissingDependenciesForTransportFunctionalityException(String message) {
        super(message);
    }

}
