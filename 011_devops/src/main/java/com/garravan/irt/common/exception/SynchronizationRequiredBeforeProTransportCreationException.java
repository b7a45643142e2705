/*
 * ApplicationException subtype with just a message, letting callers tell this case apart by type.
 */
package com.garravan.irt.common.exception;

public class SynchronizationRequiredBeforeProTransportCreationException extends ApplicationException {

    public SynchronizationRequiredBeforeProTransportCreationException(String message) {
        super(message);
    }

}
