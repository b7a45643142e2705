/*
 * Masks secret values for display by replacing all but a short tail with a fixed run of asterisks.
 */
package com.garravan.irt.common.util;

public final class StringMaskUtils {

    private static final String MASK = "****";
    private static final int VISIBLE_ENDING_LENGTH = 4;

    private StringMaskUtils() {
    }

    /**
     * Keeps only the last four characters, e.g. "3f9c1a2b7d" gives "****2b7d". Values of eight
     * characters or fewer are masked completely; null stays null.
     */
    public static String getMaskedStringEnding(String value) {
        if (value == null) {
            return null;
        }
        // The threshold is twice the visible length, so fewer than half of any value's characters
        // are ever shown. Exactly eight characters still gives only the mask.
        if (value.length() <= 2 * VISIBLE_ENDING_LENGTH) {
            return MASK;
        }
        // The output is always eight characters, so it does not reveal how long the original value
        // was.
        return MASK + value.substring(value.length() - VISIBLE_ENDING_LENGTH);
    }
}
