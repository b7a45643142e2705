package com.garravan.irt.common.util.retry;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class RetryUtils {

    /**
     * Utility method to execute provided task periodically in current thread and return its result when provided endCondition successfully tested
     *
     * @param task task which provides some result and must be executed periodically
     * @param endCondition condition which tests result of provided task and determines whether it is considered successful or not
     * @param initialWaitPeriod initial wait period before first execution of provided task, can be 0
     * @param period wait period between successive executions of provided task
     * @param timeout timeout for overall execution of provided task
     * @param timeUnit time unit
     * @return RetryResult object which contains the latest result of task execution, overall execution time and whether timeout elapsed
     * @param <T> type of result
     *
     * @throws IllegalStateException if thread is interrupted during execution
     */
    public static <T> RetryResult<T> executeInCurrentThreadPeriodically(
        Supplier<T> task,
        Predicate<T> endCondition,
        long initialWaitPeriod,
        long period,
        long timeout,
        TimeUnit timeUnit
    ) {
        try {
            long startTime = System.currentTimeMillis();
            long timeoutMillis = timeUnit.toMillis(timeout);
            if (initialWaitPeriod > 0) {
                Thread.sleep(timeUnit.toMillis(initialWaitPeriod));
            }
            while (true) {
                T result = task.get();
                // This includes the initial wait, which counts toward the timeout.
                long elapsedTime = System.currentTimeMillis() - startTime;
                // Success is tested before the timeout, so a passing result after the deadline
                // still reports timeoutElapsed false.
                if (endCondition.test(result)) {
                    return new RetryResult<>(result, elapsedTime, false);
                }
                // The task always runs at least once, even with timeout 0. Total time can exceed
                // the timeout by one period plus one task run.
                if (elapsedTime >= timeoutMillis) {
                    return new RetryResult<>(result, elapsedTime, true);
                }
                Thread.sleep(timeUnit.toMillis(period));
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag cleared by sleep, so callers can still see the
            // interruption once it is wrapped in an unchecked exception.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted exception occurred during periodical execution of provided task", ex);
        }
    }
}
