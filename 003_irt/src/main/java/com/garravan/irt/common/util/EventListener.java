/*
 * A one-method callback, so any lambda or method reference that accepts a T can serve as a
 * listener.
 */
package com.garravan.irt.common.util;

/**
 * Called back with the object an event is about (e.g. a progress result whose state changed).
 */
@FunctionalInterface
public interface EventListener<T> {

    void process(T object);
}
