/*
 * Carries the input for finishing one or more transports given by id, and it is built only through
 * its static factory. Like the batch completion request, it passes an extra true as the fifth
 * argument to the shared base.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class CompleteTransportRequest extends AbstractProcessRequest {

    private final List<String> transportIds;

    private CompleteTransportRequest(List<String> transportIds,
                                     String currentUserName,
                                     String currentUserTechnicalId,
                                     String organizationId,
                                     boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, true);
        // Stored as given, so a null or empty list is accepted here and is rejected only when
        // validate runs.
        this.transportIds = transportIds;
    }

    public static CompleteTransportRequest create(List<String> transportIds,
                                                  String currentUserName,
                                                  String currentUserTechnicalId,
                                                  String organizationId,
                                                  boolean useBatchSqlSession) {
        return new CompleteTransportRequest(
            transportIds,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Transport completion request is not valid: ");
        // The check fails for both a null and an empty list; its error joins any from the common
        // checks before the single throw.
        validator.requireCollectionIsNotEmpty(this.transportIds, "Transport Ids must be defined");
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
