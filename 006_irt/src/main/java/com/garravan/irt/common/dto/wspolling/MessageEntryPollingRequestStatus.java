/*
 * Plain enum whose states carry no data or behaviour of their own.
 */
package com.garravan.irt.common.dto.wspolling;

/**
 * State of one polled message entry (a message processing log or an interchange). The
 * NOT_SUITABLE_* states are kept in the cache so the entry is not offered again to the same kind
 * of owner; SKIPPED marks root entries that were not taken by any owner.
 */
public enum MessageEntryPollingRequestStatus {
    IN_PROGRESS,
    ATTACHED,
    COMPLETED,
    FAILED,
    /**
     * The skipped-entry factories of MessageEntryPollingRequest always set this state.
     */
    SKIPPED,
    NOT_SUITABLE_FOR_TEST_RUNS,
    NOT_SUITABLE_FOR_THIS_TEST_RUN,
    NOT_SUITABLE_FOR_RECORDING_REQUESTS
}
