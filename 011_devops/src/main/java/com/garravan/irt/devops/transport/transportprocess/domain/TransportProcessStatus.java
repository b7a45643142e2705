package com.garravan.irt.devops.transport.transportprocess.domain;

/**
 * Process status: in progress, success, failure or skipped.
 */
public enum TransportProcessStatus {
    IN_PROGRESS,
    SUCCESS,
    FAILED,
    SKIPPED
}
