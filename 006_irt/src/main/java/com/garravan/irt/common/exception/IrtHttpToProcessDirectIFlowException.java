/*
 * Application exception built from a message only, with no extra fields.
 */
package com.garravan.irt.common.exception;

public class IrtHttpToProcessDirectIFlowException extends ApplicationException {

    public IrtHttpToProcessDirectIFlowException(String message) {
        super(message);
    }

}
