/*
 * Four outcomes, of which only SUCCESSFUL and FAILED change an owner's counters.
 */
package com.garravan.irt.common.dto.wspolling;

/**
 * Outcome of polling a single message of an entry.
 */
public enum MessagePollingStatus {
    SUCCESSFUL,
    FAILED,
    MESSAGE_ALREADY_EXISTS,
    NO_NEED_TO_DOWNLOAD
}
