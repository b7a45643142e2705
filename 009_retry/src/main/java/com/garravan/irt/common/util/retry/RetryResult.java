package com.garravan.irt.common.util.retry;

/**
 * @param result latest successful or unsuccessful result of task execution
 * @param timePassedMillis time passed from the start of execution (including initial wait period) until first successful task execution or timeout elapsed during execution
 * @param timeoutElapsed true if timeout was elapsed during task execution, otherwise false
 */
public record RetryResult<T> (
    T result,
    long timePassedMillis,
    boolean timeoutElapsed
) {}
