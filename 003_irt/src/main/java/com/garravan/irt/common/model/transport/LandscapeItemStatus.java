/*
 * Approval state of a landscape item: pending, approved or rejected.
 */
package com.garravan.irt.common.model.transport;

public enum LandscapeItemStatus {

    PENDING,
    APPROVED,
    REJECTED
}
