/*
 * Message statuses a monitor filter can match, eight in all.
 */
package com.garravan.irt.common.model.enumeration;

public enum MessageMonitorFilterStatus {

    COMPLETED,
    FAILED,
    RETRY,
    PROCESSING,
    ESCALATED,
    CANCELLED,
    DISCARDED,
    ABANDONED
}
