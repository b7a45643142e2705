/*
 * ApplicationException subtype carrying only a message, distinguishable by its type.
 */
package com.garravan.irt.common.exception;

public class TransportCreationValidationException extends ApplicationException {

    public TransportCreationValidationException(String message) {
        super(message);
    }

}
