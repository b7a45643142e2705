/*
 * Ordered processing steps whose next() walks declaration order, so reordering the constants
 * changes the sequence.
 */
package com.garravan.irt.common.model.monitoring;

/**
 * Steps a monitored message goes through after registration, in order.
 */
public enum PostProcessingStatus {

    REQUIRES_PAYLOAD_DOWNLOADING,
    REQUIRES_RULES_CHECKING,
    PROCESSED;

    /**
     * Returns the following step; the last step stays where it is.
     */
    public PostProcessingStatus next() {
        PostProcessingStatus[] statuses = values();
        // E.g. REQUIRES_PAYLOAD_DOWNLOADING gives REQUIRES_RULES_CHECKING, and PROCESSED gives
        // PROCESSED.
        return ordinal() + 1 < statuses.length ? statuses[ordinal() + 1] : this;
    }
}
