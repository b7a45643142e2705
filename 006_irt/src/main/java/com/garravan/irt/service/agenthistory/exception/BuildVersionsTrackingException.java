/*
 * Unchecked exception that carries only a message.
 */
package com.garravan.irt.service.agenthistory.exception;

public class BuildVersionsTrackingException extends RuntimeException {

    public BuildVersionsTrackingException(String message) {
        super(message);
    }
}
