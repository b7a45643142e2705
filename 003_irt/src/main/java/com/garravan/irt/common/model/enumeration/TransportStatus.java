/*
 * Transport lifecycle, from creation through approval to completion or failure.
 */
package com.garravan.irt.common.model.enumeration;

public enum TransportStatus {

    CREATED,
    WAITING_FOR_APPROVAL,
    APPROVED,
    REJECTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
