/*
 * Possible stages of a deployment process, held in its stage field.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.domain;

public enum DeploymentProcessStage {

    INITIAL_SYNCHRONIZATION,

    EXECUTION,

    POST_SYNCHRONIZATION,

    COMPLETED,

    CANCELLED,

    FAILED
}
