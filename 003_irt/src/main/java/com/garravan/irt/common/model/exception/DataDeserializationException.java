/*
 * Unchecked error for stored data that cannot be read back, always wrapping the cause.
 */
package com.garravan.irt.common.model.exception;

public class DataDeserializationException extends ApplicationModelException {

    public DataDeserializationException(String message, Throwable cause) {
        super(message, cause);
    }

}
