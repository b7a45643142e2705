/*
 * Unchecked exception that conversion steps throw to abort a conversion, optionally keeping the
 * underlying cause.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

public class ConversionException extends RuntimeException {

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
