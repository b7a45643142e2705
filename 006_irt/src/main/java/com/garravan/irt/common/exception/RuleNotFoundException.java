/*
 * Application exception for a rule that can't be found, carrying the caller's message unchanged.
 */
package com.garravan.irt.common.exception;

public class RuleNotFoundException extends ApplicationException {

    public RuleNotFoundException(String message) {
        super(message);
    }

}
