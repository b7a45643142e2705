/*
 * Approval state of a transport: pending, approved or rejected.
 */
package com.garravan.irt.common.model.transport;

public enum TransportApprovalStatus {

    PENDING,
    APPROVED,
    REJECTED
}
