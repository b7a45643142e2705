/*
 * Signals an expired license; it adds only its own type to LicenseException and carries a message.
 */
package com.garravan.irt.common.exception;

/**
 * Unchecked and unrelated to Spring's AuthenticationException, so logon code can catch both in one
 * multi-catch.
 */
public class LicenseExpiredException extends LicenseException {

    public LicenseExpiredException(String message) {
        super(message);
    }

}
