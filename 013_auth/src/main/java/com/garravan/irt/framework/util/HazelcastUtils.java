/*
 * Lets a caller read and update one entry of a distributed Hazelcast map under that key's
 * cluster-wide lock, turning lock failures into ApplicationException.
 */
package com.garravan.irt.framework.util;

import com.garravan.irt.common.exception.ApplicationException;

import com.hazelcast.map.IMap;

import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Static helpers only; the private constructor rules out instances.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class HazelcastUtils {

    /**
     * Runs the callback with the current value of the key while holding the map's lock on that
     * key, so nodes sharing the map do not change the entry at the same time. The callback writes
     * back what it changes. Throws ApplicationException with the given messages when the lock is
     * not acquired in time or the wait is interrupted.
     */
    public static <K, V> void processSynchronizedCallbackWithHazelcastMap(IMap<K, V> map,
                                                                          K key,
                                                                          BiConsumer<V, IMap<K, V>> callback,
                                                                          long timeout,
                                                                          TimeUnit timeUnit,
                                                                          String lockTimeoutErrorMessage,
                                                                          String interruptedErrorMessage) {
        boolean locked;
        try {
            // Waits at most the given timeout; false means the lock was not obtained.
            locked = map.tryLock(key, timeout, timeUnit);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that the exception cleared, so code further up still
            // sees the interruption.
            Thread.currentThread().interrupt();
            throw new ApplicationException(interruptedErrorMessage, ex);
        }
        if (!locked) {
            throw new ApplicationException(lockTimeoutErrorMessage);
        }
        // The try starts only after the lock is held, so unlock never runs for a lock this thread
        // did not get. A failing callback still releases the lock, and its exception propagates.
        try {
            // The value is read under the lock; an absent key gives the callback null.
            callback.accept(map.get(key), map);
        } finally {
            map.unlock(key);
        }
    }
}
