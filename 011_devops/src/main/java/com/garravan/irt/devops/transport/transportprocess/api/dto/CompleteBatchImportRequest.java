/*
 * Carries the input for finishing a batch import named by a caller-supplied batch id. Unlike the
 * import and rollback requests, its constructor passes an extra true as the fifth argument to the
 * shared base, along with the user, organization and session flag.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class CompleteBatchImportRequest extends AbstractProcessRequest {

    private final String batchId;

    private CompleteBatchImportRequest(String batchId,
                                       String currentUserName,
                                       String currentUserTechnicalId,
                                       String organizationId,
                                       boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, true);
        this.batchId = batchId;
    }

    public static CompleteBatchImportRequest create(String batchId,
                                                    String currentUserName,
                                                    String currentUserTechnicalId,
                                                    String organizationId,
                                                    boolean useBatchSqlSession) {
        return new CompleteBatchImportRequest(
            batchId,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    /**
     * A blank batch id and any failures from the inherited common checks are collected in one
     * validator, then thrown together as a single IllegalArgumentException.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Transport completion request is not valid: ");
        validator.requireStringIsNotBlank(this.batchId, "Batch id must be defined");
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
