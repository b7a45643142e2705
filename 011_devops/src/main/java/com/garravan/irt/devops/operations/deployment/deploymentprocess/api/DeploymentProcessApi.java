/*
 * Starts a deployment process from a request, returning a String, and cancels a process through a
 * cancel request.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.api;

import com.garravan.irt.common.progress.CancelProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentProcessRequest;

public interface DeploymentProcessApi {

    String execute(DeploymentProcessRequest request);

    void cancel(CancelProcessRequest request);
}
