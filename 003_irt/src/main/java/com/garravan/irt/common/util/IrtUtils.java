/*
 * Stateless helpers for collections that cannot be instantiated. One builds an insertion-ordered
 * set from varargs, and the other maps empty collections to null.
 */
package com.garravan.irt.common.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class IrtUtils {

    private IrtUtils() {
    }

    /**
     * Keeps the order of the arguments and drops repeats.
     */
    @SafeVarargs
    public static <T> Set<T> linkedHashSet(T... elements) {
        // Example: linkedHashSet("b", "a", "b") gives [b, a], with the first occurrence deciding
        // each position. Calling it with no arguments gives an empty set.
        return new LinkedHashSet<>(Arrays.asList(elements));
    }

    /**
     * Turns an empty collection into null, so a criteria field left empty means "no restriction".
     */
    public static <C extends Collection<?>> C nullIfEmpty(C collection) {
        // The same instance is returned, not a copy, so the caller keeps its concrete collection
        // type C.
        return collection == null || collection.isEmpty() ? null : collection;
    }
}
