/*
 * Holds the state of one deployment run: its fixed request, current stage, resolved agent, tracked
 * objects to deploy and outcome counters, which other code fills in through setters and the
 * increment methods.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.domain;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.progress.AbstractProgressResult;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentProcessRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeploymentProcess extends AbstractProgressResult {

    private final DeploymentProcessRequest request;

    private DeploymentProcessStage stage;

    private Agent agent;

    @ToString.Exclude
    private List<TrackedObject> trackedObjects;

    private int successCount;

    private int failedCount;

    private int skippedCount;

    private int timeoutElapsedCount;

    /**
     * Takes the parent's request id and organization id from the request, so a null request fails
     * here.
     */
    public DeploymentProcess(DeploymentProcessRequest request) {
        super(request.getRequestId(), request.getOrganizationId());
        this.request = request;
    }

    /**
     * Creates the list on first access, so callers may add to the returned list directly.
     */
    public List<TrackedObject> getTrackedObjects() {
        if (trackedObjects == null) {
            trackedObjects = new ArrayList<>();
        }
        return trackedObjects;
    }

    public void incSuccessCount() {
        successCount++;
    }

    public void incFailedCount() {
        failedCount++;
    }

    public void incSkippedCount() {
        skippedCount++;
    }

    public void incTimeoutElapsedCount() {
        timeoutElapsedCount++;
    }
}
