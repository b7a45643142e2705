// Stand-in for the utility library com.garravan.commons (not served): argument checks.
package com.garravan.commons;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public final class Assert {

    private Assert() {
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
