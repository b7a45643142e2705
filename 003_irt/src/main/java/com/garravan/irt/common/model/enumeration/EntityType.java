/*
 * Ten constants plus list(), which copies values() into an ArrayList so callers can add or remove
 * items freely; each call builds a new list.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kinds of entities an audit entry can be linked to.
 */
public enum EntityType {

    AGENT,
    LANDSCAPE,
    INTEGRATION_OBJECT,
    TEST_CASE,
    TEST_RUN,
    TESTING_TEMPLATE,
    MESSAGE_RUN,
    TICKET,
    TRANSPORT,
    USER;

    /**
     * A new modifiable list of all constants in declaration order.
     */
    public static List<EntityType> list() {
        return new ArrayList<>(Arrays.asList(values()));
    }
}
