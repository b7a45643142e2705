/*
 * Unchecked base exception of the model layer, so callers need not declare it; subclasses narrow
 * the cause.
 */
package com.garravan.irt.common.model.exception;

public class ApplicationModelException extends RuntimeException {

    public ApplicationModelException(String message) {
        super(message);
    }

    public ApplicationModelException(String message, Throwable cause) {
        super(message, cause);
    }

}
