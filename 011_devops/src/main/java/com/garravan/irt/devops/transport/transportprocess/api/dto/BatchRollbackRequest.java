/*
 * Carries the input for undoing an earlier batch, named by a batch id the caller supplies. The
 * user, organization and session flag are handed to the shared process-request base, and instances
 * come only from the static factory.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class BatchRollbackRequest extends AbstractProcessRequest {

    private final String batchId;

    private BatchRollbackRequest(String batchId,
                                 String currentUserName,
                                 String currentUserTechnicalId,
                                 String organizationId,
                                 boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession);
        this.batchId = batchId;
    }

    public static BatchRollbackRequest create(String batchId,
                                              String currentUserName,
                                              String currentUserTechnicalId,
                                              String organizationId,
                                              boolean useBatchSqlSession) {
        return new BatchRollbackRequest(
            batchId,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    /**
     * A blank batch id registers an error, the inherited common checks add theirs to the same
     * validator, and the last call throws one IllegalArgumentException if any were registered.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Batch rollback request is not valid: ");
        validator.requireStringIsNotBlank(this.batchId, "Batch Id must be defined");
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
