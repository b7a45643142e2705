/*
 * Carries the input for importing a single transport, either directly or on behalf of a
 * replication process. Two static factories share one private constructor. One leaves the
 * replication process id null and lets the caller choose whether to skip changelist activation;
 * the other records the replication process id and always sets that flag to false. validate checks
 * only the transport id and the common fields of the shared base.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class ImportRequest extends AbstractProcessRequest {

    private final String transportId;
    /**
     * Null whenever the request is built by create; it is set only by createForReplicationProcess,
     * and validate never checks it.
     */
    private final String replicationProcessId;
    private final boolean doNotActivateChangelist;

    private ImportRequest(String transportId,
                          String replicationProcessId,
                          boolean doNotActivateChangelist,
                          String currentUserName,
                          String currentUserTechnicalId,
                          String organizationId,
                          boolean useBatchSqlSession) {
        super(currentUserName, currentUserTechnicalId, organizationId, useBatchSqlSession);
        this.transportId = transportId;
        this.replicationProcessId = replicationProcessId;
        this.doNotActivateChangelist = doNotActivateChangelist;
    }

    public static ImportRequest create(String transportId,
                                       boolean doNotActivateChangelist,
                                       String currentUserName,
                                       String currentUserTechnicalId,
                                       String organizationId,
                                       boolean useBatchSqlSession) {
        return new ImportRequest(
            transportId,
            null,
            doNotActivateChangelist,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    /**
     * Has no doNotActivateChangelist parameter, so requests made here always carry that flag as
     * false.
     */
    public static ImportRequest createForReplicationProcess(String transportId,
                                                            String replicationProcessId,
                                                            String currentUserName,
                                                            String currentUserTechnicalId,
                                                            String organizationId,
                                                            boolean useBatchSqlSession) {
        return new ImportRequest(
            transportId,
            replicationProcessId,
            false,
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession
        );
    }

    /**
     * A blank transport id registers an error beside the inherited common checks, and all of them
     * are thrown together as one IllegalArgumentException.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "Import request is not valid: ");
        validator.requireStringIsNotBlank(this.transportId, "Transport Id must be defined");
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
