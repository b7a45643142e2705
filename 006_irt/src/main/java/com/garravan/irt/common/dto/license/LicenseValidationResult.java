/*
 * Immutable record with two factory methods, so callers build valid or failed outcomes without
 * passing the flag by hand.
 */
package com.garravan.irt.common.dto.license;

/**
 * Outcome of a licence check that was asked not to throw; errorMessage is null when valid.
 */
public record LicenseValidationResult(boolean valid, String errorMessage) {

    public static LicenseValidationResult success() {
        return new LicenseValidationResult(true, null);
    }

    /**
     * The message is stored as given; nothing here checks it for null.
     */
    public static LicenseValidationResult failure(String errorMessage) {
        return new LicenseValidationResult(false, errorMessage);
    }
}
