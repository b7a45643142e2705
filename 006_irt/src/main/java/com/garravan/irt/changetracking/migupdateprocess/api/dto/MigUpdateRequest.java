/*
 * Carries a request to update one tracked object for an agent within an organization, passing the
 * user identity, organization and batch-session flag up to the base request. validate registers a
 * blank check for each of the object name, agent id and organization id, then asks the validator
 * to throw if any check was registered as failed.
 */
package com.garravan.irt.changetracking.migupdateprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class MigUpdateRequest extends AbstractProcessRequest {
    private final String agentId;
    private final String objectName;

    public MigUpdateRequest(
            String objectName,
            String currentUserName,
            String currentUserTechnicalId,
            String agentId,
            String organizationId,
            boolean useBatchSqlSession
    ) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, false);
        this.agentId = agentId;
        this.objectName = objectName;
    }

    /**
     * Static factory that forwards its arguments unchanged to the constructor; the name parameter
     * becomes objectName.
     */
    public static MigUpdateRequest create(
            String name,
            String currentUserName,
            String currentUserTechnicalId,
            String agentId,
            String organizationId,
            boolean useBatchSqlSession
    ) {
        return new MigUpdateRequest(name, currentUserName, currentUserTechnicalId, agentId, organizationId, useBatchSqlSession);
    }

    public void validate() {
        // The message prefix is put in front of the registered error texts; organizationId is the
        // inherited field set by the super constructor.
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "MigUpdate request is not valid: ");
        validator.requireStringIsNotBlank(objectName, "objectName must be defined");
        validator.requireStringIsNotBlank(agentId, "agentId must be defined");
        validator.requireStringIsNotBlank(organizationId, "organization id must be defined");
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
