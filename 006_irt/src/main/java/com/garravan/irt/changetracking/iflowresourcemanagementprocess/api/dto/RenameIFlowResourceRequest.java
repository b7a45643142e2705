/*
 * Immutable request to rename one tracked iflow resource, adding the resource id and new name to
 * the common process request fields. Its validate method checks these and the common parameters,
 * then throws one IllegalArgumentException if any check failed.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class RenameIFlowResourceRequest extends AbstractProcessRequest {

    private final String resourceTrackedObjectId;
    private final String newName;

    public RenameIFlowResourceRequest(
        String currentUserName,
        String currentUserTechnicalId,
        String organizationId,
        boolean useBatchSqlSession,
        boolean skipInitialSynchronization,
        String resourceTrackedObjectId,
        String newName
    ) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, skipInitialSynchronization);
        this.resourceTrackedObjectId = resourceTrackedObjectId;
        this.newName = newName;
    }

    /**
     * Omits the skip-initial-synchronization flag and uses the parent's shorter constructor.
     */
    public RenameIFlowResourceRequest(
        String currentUserName,
        String currentUserTechnicalId,
        String organizationId,
        boolean useBatchSqlSession,
        String resourceTrackedObjectId,
        String newName
    ) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession);
        this.resourceTrackedObjectId = resourceTrackedObjectId;
        this.newName = newName;
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "RenameIFlowResourceRequest is not valid: ");
        validator.requireStringIsNotBlank(resourceTrackedObjectId, "resourceTrackedObjectId must be defined");
        validator.requireStringIsNotBlank(newName, "New resource name must be defined");
        // The pattern needs at least one character on each side of a dot, so "map.xsl" passes
        // while "map", ".xsl" and "map." fail; "dir/map.xsl" fails the slash check.
        validator.requireConditionIsMet(() -> newName.matches(".+\\..+") && !newName.contains("/"), "New resource name should contain extension and should not contain '/' symbol");
        validateCommonParams(validator);
        // Called last, so resource-specific and common-parameter errors are reported together in
        // one exception.
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
