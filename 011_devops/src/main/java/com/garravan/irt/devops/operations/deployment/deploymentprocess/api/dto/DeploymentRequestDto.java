/*
 * Serializable deployment payload: the operation, the agent, the tracked object groups, and batch
 * size, delay and timeout settings. validate adds one message to the shared validator for each
 * rule broken.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto;

import com.garravan.irt.common.util.Validator;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeploymentRequestDto implements Serializable {

    private Operation operation;
    private String agentId;
    private List<String> trackedObjectGroupIds;
    /**
     * The defaults are a batch size of 10, no delay and a 300-second timeout, and each default
     * passes validate.
     */
    private int deploymentBatchSize = 10;
    private int deploymentDelayInSeconds = 0;
    private int deploymentTimeoutInSeconds = 300;

    public void validate(Validator<IllegalArgumentException> validator) {
        validator.requireStringIsNotBlank(agentId, "agentId must be defined");
        validator.requireObjectIsNotNull(operation, "operation must be defined");
        validator.requireCollectionIsNotEmpty(trackedObjectGroupIds, "trackedObjectGroupIds must be defined and not empty");
        // The batch size must be at least 1, so 0 or a negative value is reported.
        validator.requireConditionIsMet(() -> deploymentBatchSize > 0, "deploymentBatchSize must be > 0");
        // Both bounds are inclusive: a delay of 0 or 60 passes, while -1 or 61 is reported.
        validator.requireConditionIsMet(() -> deploymentDelayInSeconds >= 0 && deploymentDelayInSeconds <= 60, "deploymentDelayInSeconds must be in range [0..60]");
        validator.requireConditionIsMet(() -> deploymentTimeoutInSeconds > 0, "deploymentTimeoutInSeconds must be > 0");
    }

    /**
     * The two deployment directions, each with a capitalized display title.
     */
    public enum Operation {
        DEPLOY("Deploy"),
        UNDEPLOY("Undeploy");

        @Getter
        private String title;

        Operation(String title) {
            this.title = title;
        }
    }

}
