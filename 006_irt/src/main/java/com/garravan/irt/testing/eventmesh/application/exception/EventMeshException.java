/*
 * Unchecked exception for Event Mesh failures, such as an unknown agent or missing broker
 * settings.
 */
package com.garravan.irt.testing.eventmesh.application.exception;

public class EventMeshException extends RuntimeException {

    public EventMeshException(String message) {
        super(message);
    }

    public EventMeshException(String message, Throwable cause) {
        super(message, cause);
    }

    public EventMeshException(Throwable cause) {
        super(cause);
    }
}
