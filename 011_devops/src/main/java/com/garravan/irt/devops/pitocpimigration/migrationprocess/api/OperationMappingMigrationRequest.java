/*
 * Carries the input for migrating one operation mapping into a named archive of an iFlow on a CPI
 * agent, together with the original and the calculated XML.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OperationMappingMigrationRequest extends AbstractProcessRequest {

    private String cpiAgentId;
    private String iflowTrackedObjectId;
    private String archiveName;
    private String originalXml;
    private String calculatedXml;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "OperationMappingMigrationRequest is not valid: ");
        validator.requireStringIsNotBlank(cpiAgentId, "cpiAgentId must be defined");
        validator.requireStringIsNotBlank(iflowTrackedObjectId, "iflowTrackedObjectId must be defined");
        validator.requireStringIsNotBlank(archiveName, "archiveName must be defined");
        // Both XML fields may stay blank; only the agent, iFlow and archive name are required, and
        // all failures are reported together by the final throw.
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }

}
