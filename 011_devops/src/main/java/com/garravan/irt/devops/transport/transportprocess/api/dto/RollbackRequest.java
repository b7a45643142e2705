/*
 * Carries the input for rolling back a single transport named by id, with the user, organization
 * and session flag passed to the shared process-request base. The static factory is its only way
 * in, and callers run validate before use.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class RollbackRequest extends AbstractProcessRequest {

    private final String transportId;

    private RollbackRequest(String transportId,
                            String currentUserName,
                            String currentUserTechnicalId,
                            String organizationId,
                            boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession);
        this.transportId = transportId;
    }

    public static RollbackRequest create(String transportId,
                                         String currentUserName,
                                         String currentUserTechnicalId,
                                         String organizationId,
                                         boolean useBatchSqlSession) {
        return new RollbackRequest(
            transportId,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    /**
     * Unlike the batch variant, this checks a transport id rather than a batch id; a blank one
     * registers an error, which is thrown with any common-field errors as one
     * IllegalArgumentException.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Rollback request is not valid: ");
        validator.requireStringIsNotBlank(this.transportId, "Transport Id must be defined");
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
