package com.garravan.irt.devops.transport.transportprocess.domain;

/**
 * Stages declared from INITIALIZATION to COMPLETED; ordinal() follows this declaration order.
 */
public enum TransportProcessStage {
    INITIALIZATION,
    VALIDATION,
    PREPARATION,
    TRANSPORT,
    FINALIZATION,
    COMPLETED
}
