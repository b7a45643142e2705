/*
 * Carries the input for checking the migration of one operation mapping to a CPI agent, and
 * rejects incomplete input before it is used. validate() registers each failed check with one
 * Validator and throws only at the end, so a caller sees every missing field in a single
 * IllegalArgumentException.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OperationMappingMigrationCheckRequest extends AbstractProcessRequest {

    private String operationMappingId;
    private String cpiAgentId;
    private String iflowTrackedObjectId;
    private List<CpiResource> cpiResources;
    private boolean embedOperationMappingAsLocalProcess;
    private boolean replaceExistingLocalProcess;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "OperationMappingMigrationCheckRequest is not valid: ");
        validator.requireStringIsNotBlank(operationMappingId, "operationMappingId must be defined");
        validator.requireStringIsNotBlank(cpiAgentId, "cpiAgentId must be defined");
        validator.requireStringIsNotBlank(iflowTrackedObjectId, "iflowTrackedObjectId must be defined");
        // Common checks from the base request run before the throw so that their errors join the
        // same message; cpiResources and the two flags are not checked.
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
