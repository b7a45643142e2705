/*
 * Carries the input for checking whether a set of transports can be imported. It also holds a
 * target agent id that validate does not require and a flag to skip the permission check. The
 * static factory is the only way to build it; validate then checks the transport list and the
 * common fields kept by the shared base.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class CheckImportRequest extends AbstractProcessRequest {

    private final List<String> transportIds;
    /**
     * Not checked by validate, so it may still be null or blank when the request reaches its
     * consumer.
     */
    private final String synchronizedTargetAgentId;
    private final boolean skipPermissionsCheck;

    private CheckImportRequest(List<String> transportIds,
                               String synchronizedTargetAgentId,
                               boolean skipPermissionsCheck,
                               String currentUserName,
                               String currentUserTechnicalId,
                               String organizationId,
                               boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession);
        this.transportIds = transportIds;
        this.synchronizedTargetAgentId = synchronizedTargetAgentId;
        this.skipPermissionsCheck = skipPermissionsCheck;
    }

    public static CheckImportRequest create(List<String> transportIds,
                                            String synchronizedTargetAgentId,
                                            boolean skipPermissionsCheck,
                                            String currentUserName,
                                            String currentUserTechnicalId,
                                            String organizationId,
                                            boolean useBatchSqlSession) {
        return new CheckImportRequest(
            transportIds,
            synchronizedTargetAgentId,
            skipPermissionsCheck,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    /**
     * Only the transport list is checked here, beside the inherited common fields; the errors are
     * collected and then thrown together as a single IllegalArgumentException.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Check import request is not valid: ");
        validator.requireCollectionIsNotEmpty(this.transportIds, "Transport Ids must be defined and not empty");
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
