/*
 * Application exception built from a message only, with no extra fields.
 */
package com.garravan.irt.common.exception;

public class IrtHttpToJmsIFlowException extends ApplicationException {

    public IrtHttpToJmsIFlowException(String message) {
        super(message);
    }

}
