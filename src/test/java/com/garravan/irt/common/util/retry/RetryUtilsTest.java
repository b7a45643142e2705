/*
 * Checks the periodic retry helper that runs in the calling thread, in three cases. It returns the
 * first result that meets the condition. When time runs out it still hands back the last result,
 * after at least one call. An interrupt turns into an IllegalStateException and leaves the
 * interrupt flag set.
 */
package com.garravan.irt.common.util.retry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class RetryUtilsTest {

    @Test
    void returnsFirstResultThatPassesTheCondition() {
        AtomicInteger counter = new AtomicInteger();
        // The counter yields 1, 2, 3 on successive calls, so the condition first holds on the
        // third call and 3 comes back before any timeout.
        RetryResult<Integer> result = RetryUtils.executeInCurrentThreadPeriodically(counter::incrementAndGet, value -> value == 3, 0, 10, 5000, TimeUnit.MILLISECONDS);
        assertThat(result.result()).isEqualTo(3);
        assertThat(result.timeoutElapsed()).isFalse();
    }

    @Test
    void reportsTimeoutWithTheLastResultAndRunsAtLeastOnce() {
        AtomicInteger counter = new AtomicInteger();
        RetryResult<Integer> result = RetryUtils.executeInCurrentThreadPeriodically(counter::incrementAndGet, value -> false, 0, 10, 0, TimeUnit.MILLISECONDS);
        assertThat(result.timeoutElapsed()).isTrue();
        assertThat(result.result()).isEqualTo(1);
    }

    @Test
    void interruptionBecomesIllegalStateAndKeepsTheFlag() {
        Thread.currentThread().interrupt();
        try {
            assertThatThrownBy(() -> RetryUtils.executeInCurrentThreadPeriodically(() -> 1, value -> false, 0, 10, 1000, TimeUnit.MILLISECONDS))
                    .isInstanceOf(IllegalStateException.class);
            assertThat(Thread.currentThread().isInterrupted()).isTrue();
        } finally {
            // Thread.interrupted clears the flag set above, so later tests on this thread don't
            // start out interrupted.
            Thread.interrupted();
        }
    }
}
