/*
 * Unchecked licence exception outside the ApplicationException hierarchy, built with a message and
 * an optional cause.
 */
package com.garravan.irt.common.exception;

public class LicenseException extends RuntimeException {

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }

}
