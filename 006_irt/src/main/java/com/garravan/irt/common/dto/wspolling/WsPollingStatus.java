/*
 * Plain enum of polling states with one helper.
 */
package com.garravan.irt.common.dto.wspolling;

/**
 * State of a polling request of an integration object, test run or recording request.
 */
public enum WsPollingStatus {
    IN_PROGRESS,
    NEED_TO_CANCEL,
    CANCELED,
    COMPLETED,
    FAILED,
    SKIPPED,
    SKIPPED_AS_DUPLICATE;

    /**
     * True for both skip states and false for every other value, null included.
     */
    public static boolean isSkippedOrSkippedAsDuplicate(WsPollingStatus status) {
        return status == SKIPPED || status == SKIPPED_AS_DUPLICATE;
    }
}
