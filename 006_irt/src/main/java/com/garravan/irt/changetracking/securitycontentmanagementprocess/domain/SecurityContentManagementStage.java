package com.garravan.irt.changetracking.securitycontentmanagementprocess.domain;

/**
 * Lists the stages of a security content management process, with separate stages for submitting
 * and for deleting the object.
 */
public enum SecurityContentManagementStage {

    INITIAL_SYNCHRONIZATION,
    SUBMIT_SECURITY_CONTENT_OBJECT,
    DELETE_SECURITY_CONTENT_OBJECT,
    POST_SYNCHRONIZATION,
    COMPLETED,
    FAILED
}
