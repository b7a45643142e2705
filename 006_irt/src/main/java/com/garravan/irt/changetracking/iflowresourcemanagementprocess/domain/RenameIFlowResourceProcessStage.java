/*
 * Stages a resource-rename run can report, including completed and failed.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain;

public enum RenameIFlowResourceProcessStage {

    INITIAL_SYNCHRONIZATION,
    RENAME_RESOURCE,
    POST_SYNCHRONIZATION,
    COMPLETED,
    FAILED;
}
