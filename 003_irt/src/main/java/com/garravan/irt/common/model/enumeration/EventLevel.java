/*
 * Four levels whose declaration order, and so ordinal and compareTo, runs from TRACE to ERROR;
 * list() returns a fresh modifiable copy.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audit entry levels, from the least to the most severe.
 */
public enum EventLevel {

    TRACE,
    INFO,
    WARNING,
    ERROR;

    /**
     * A new modifiable list of all levels in declaration order.
     */
    public static List<EventLevel> list() {
        return new ArrayList<>(Arrays.asList(values()));
    }
}
