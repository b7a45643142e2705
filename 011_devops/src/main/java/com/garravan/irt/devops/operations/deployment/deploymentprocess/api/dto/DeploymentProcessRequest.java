/*
 * Carries a deployment request's business data together with the caller's user name, technical id,
 * organization and batch-session flag. Each instance gets its own random request id. Validation
 * gathers the errors from the business data and the common parameters and throws once.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import java.util.UUID;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class DeploymentProcessRequest extends AbstractProcessRequest {

    /**
     * A new random UUID is created for each instance when it is constructed, so two requests never
     * share an id.
     */
    private final String requestId = UUID.randomUUID().toString();
    private final DeploymentRequestDto businessData;

    public DeploymentProcessRequest(DeploymentRequestDto businessData,
                                    String currentUserName,
                                    String currentUserTechnicalId,
                                    String organizationId,
                                    boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, false);
        this.businessData = businessData;
    }

    /**
     * The business data is checked first, then the parent's common parameters. All errors go to
     * one validator, which throws only at the end if at least one was registered.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = Validator.requestValidator(true);
        validator.requireObjectIsNotNull(businessData, "requestDto must be defined");
        businessData.validate(validator);
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
