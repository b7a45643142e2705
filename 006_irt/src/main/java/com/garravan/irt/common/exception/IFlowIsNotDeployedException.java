/*
 * Application exception built from a message only; it adds no fields.
 */
package com.garravan.irt.common.exception;

public class IFlowIsNotDeployedException extends ApplicationException {

    public IFlowIsNotDeployedException(String message) {
        super(message);
    }

}
