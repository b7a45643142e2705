/*
 * The two choices for an approval action: approve or decline.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

public enum ApprovalOperation {
    APPROVE,
    DECLINE
}
