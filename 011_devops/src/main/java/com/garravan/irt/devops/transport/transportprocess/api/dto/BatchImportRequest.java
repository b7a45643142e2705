/*
 * Carries the input for importing several transports as one batch. The batch id is made at
 * construction rather than supplied by the caller. Callers build it through the static factory,
 * which passes the user, organization and session flag up to the shared process-request base, and
 * then call validate before use.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class BatchImportRequest extends AbstractProcessRequest {

    private final String batchId;
    private final List<String> transportIds;
    private final boolean doNotActivateChangelist;

    private BatchImportRequest(List<String> transportIds,
                               boolean doNotActivateChangelist,
                               String currentUserName,
                               String currentUserTechnicalId,
                               String organizationId,
                               boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession);
        // A fresh random UUID per instance, so two create calls with the same transport ids still
        // get distinct batch ids; since the caller never sets it, validate does not check it.
        this.batchId = UUID.randomUUID().toString();
        this.transportIds = transportIds;
        this.doNotActivateChangelist = doNotActivateChangelist;
    }

    public static BatchImportRequest create(List<String> transportIds,
                                            boolean doNotActivateChangelist,
                                            String currentUserName,
                                            String currentUserTechnicalId,
                                            String organizationId,
                                            boolean useBatchSqlSession) {
        return new BatchImportRequest(
            transportIds,
            doNotActivateChangelist,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Batch import request is not valid: ");
        validator.requireCollectionIsNotEmpty(this.transportIds, "Transport Ids must be defined and not empty");
        validateCommonParams(validator);
        // Errors from the transport-list check and the inherited common checks are gathered first,
        // so one exception reports all of them.
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
