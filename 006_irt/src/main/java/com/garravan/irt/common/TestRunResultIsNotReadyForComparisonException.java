/*
 * Unchecked exception raised when a test run result cannot be compared yet; it carries only a
 * message.
 */
package com.garravan.irt.common;

/**
 * Thrown while a test run result still misses what the comparison needs; the comparison route
 * redelivers it a few times before giving up.
 */
public class TestRunResultIsNotReadyForComparisonException extends RuntimeException {

    public TestRunResultIsNotReadyForComparisonException(String message) {
        super(message);
    }
}
