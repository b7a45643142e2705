/*
 * Serializes work per process id through a static map shared by all threads, creating an entry on
 * first lock and removing it on the last matching unlock.
 */
package com.garravan.irt.common.progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One re-entrant lock per process (request) id. Every lock call must be paired with an unlock
 * call in the same thread; the lock is dropped once nobody holds or waits for it.
 */
public final class ProcessLock {

    private static final Map<String, Entry> LOCKS = new ConcurrentHashMap<>();

    private ProcessLock() {
    }

    public static void lock(String processId) {
        // compute runs atomically per key, so creating the entry and counting the caller can't
        // interleave with an unlock removing it; the blocking lock() runs only after compute
        // returns.
        Entry entry = LOCKS.compute(processId, (id, current) -> {
            Entry result = current != null ? current : new Entry();
            result.users++;
            return result;
        });
        entry.lock.lock();
    }

    public static void unlock(String processId) {
        Entry entry = LOCKS.get(processId);
        if (entry == null || !entry.lock.isHeldByCurrentThread()) {
            throw new IllegalMonitorStateException(String.format("Process lock %s is not held by the current thread", processId));
        }
        entry.lock.unlock();
        // Example: two lock calls give users 2; the first unlock leaves 1 and keeps the entry, and
        // the second reaches 0 and returns null, which removes it.
        LOCKS.computeIfPresent(processId, (id, current) -> --current.users == 0 ? null : current);
    }

    private static final class Entry {

        private final ReentrantLock lock = new ReentrantLock();

        // lock calls not yet followed by their unlock (held, re-entered or waiting)
        private int users;
    }
}
