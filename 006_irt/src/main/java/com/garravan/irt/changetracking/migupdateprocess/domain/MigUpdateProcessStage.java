/*
 * Lists the stages of a MIG update process, including its COMPLETED and FAILED outcomes.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

public enum MigUpdateProcessStage {

    INITIAL_SYNCHRONIZATION,
    UPDATE_MIG,
    POST_SYNCHRONIZATION,
    COMPLETED,
    FAILED
}
