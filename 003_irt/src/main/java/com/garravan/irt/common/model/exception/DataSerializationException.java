/*
 * Unchecked error for data that cannot be written out, always wrapping the cause.
 */
package com.garravan.irt.common.model.exception;

public class DataSerializationException extends ApplicationModelException {

    public DataSerializationException(String message, Throwable cause) {
        super(message, cause);
    }

}
