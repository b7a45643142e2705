/*
 * Immutable, serializable request naming the process to cancel and the user and organization
 * asking for it, with validate to check that all four values are present.
 */
package com.garravan.irt.common.progress;

import com.garravan.irt.common.util.Validator;

import java.io.Serializable;

/**
 * Asks to cancel the process with the given id on behalf of a user of the organization.
 */
public record CancelProcessRequest(
    String requestId,
    String currentUserName,
    String currentUserTechnicalId,
    String organizationId
) implements Serializable {

    /**
     * Collects every missing value and throws one IllegalArgumentException naming them all.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = Validator.requestValidator(true);
        // requestId is the id of the process to cancel and has no generated default here, unlike
        // in AbstractProcessRequest, so the caller must supply it.
        validator.requireStringIsNotBlank(requestId, "requestId must be defined");
        validator.requireStringIsNotBlank(currentUserName, "currentUserName must be defined");
        validator.requireStringIsNotBlank(currentUserTechnicalId, "currentUserTechnicalId must be defined");
        validator.requireStringIsNotBlank(organizationId, "organizationId must be defined");
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
