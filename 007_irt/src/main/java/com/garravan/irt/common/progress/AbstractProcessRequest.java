/*
 * Base for serializable requests that start long-running processes. It holds the starting user,
 * the organization and two processing flags, plus a request id generated at creation. Subclasses
 * call validateCommonParams with their own validator and then decide when to throw.
 */
package com.garravan.irt.common.progress;

import com.garravan.irt.common.util.Validator;

import java.io.Serializable;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Common part of the requests that start a long-running process: who started it, for which
 * organization, and how. Every request gets a fresh random id.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public abstract class AbstractProcessRequest implements Serializable {

    /**
     * Set by a field initializer, so every constructor, the no-args one included, gets a new
     * random id; the setter can still replace it.
     */
    protected String requestId = UUID.randomUUID().toString();
    protected String currentUserName;
    protected String currentUserTechnicalId;
    protected String organizationId;
    protected boolean useBatchSqlSession;
    protected boolean skipInitialSynchronization;

    protected AbstractProcessRequest(String currentUserName,
                                     String currentUserTechnicalId,
                                     String organizationId,
                                     boolean useBatchSqlSession) {
        // Without the extra flag, initial synchronization is not skipped.
        this(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession, false);
    }

    protected AbstractProcessRequest(String currentUserName,
                                     String currentUserTechnicalId,
                                     String organizationId,
                                     boolean useBatchSqlSession,
                                     boolean skipInitialSynchronization) {
        this.currentUserName = currentUserName;
        this.currentUserTechnicalId = currentUserTechnicalId;
        this.organizationId = organizationId;
        this.useBatchSqlSession = useBatchSqlSession;
        this.skipInitialSynchronization = skipInitialSynchronization;
    }

    /**
     * Registers an error for each missing common parameter; the caller decides when to throw.
     */
    protected void validateCommonParams(Validator<?> validator) {
        // Only the user name, technical id and organization id are checked, each blank one adding
        // its own message; requestId and the two flags are not checked.
        validator.requireStringIsNotBlank(currentUserName, "currentUserName must be defined");
        validator.requireStringIsNotBlank(currentUserTechnicalId, "currentUserTechnicalId must be defined");
        validator.requireStringIsNotBlank(organizationId, "organizationId must be defined");
    }
}
