/*
 * Base for migration progress contexts; it keeps the current stage as a string along with any
 * exception data for the run. Subclasses write their own enum stage names into stage. setFailed,
 * setCompleted and setStageByErrorMessage write the two terminal values that isFailed and
 * isCompleted test.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.garravan.irt.common.dto.license.MissingObjectLicenseData;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.progress.AbstractProgressResult;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString(callSuper = true)
public abstract class MigrationProcessAbstractContext extends AbstractProgressResult {

    private static final String START_PROCESS = "START_PROCESS";
    private static final String FAILED = "FAILED";
    private static final String COMPLETED = "COMPLETED";

    //default stage value
    protected String stage = START_PROCESS;

    private ExceptionData exceptionData;


    public MigrationProcessAbstractContext(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    abstract public String getProcessTitle();

    abstract public AbstractProcessRequest getProcessRequest();

    public void setFailed() {
        this.stage = FAILED;
    }

    public void setCompleted() {
        this.stage = COMPLETED;
    }

    /**
     * A null, empty or whitespace-only message marks the run completed; any other text marks it
     * failed, so "timeout" gives FAILED.
     */
    public void setStageByErrorMessage(String errorMessage) {
        if (StringUtils.isNotBlank(errorMessage)) {
            setFailed();
        } else {
            setCompleted();
        }
    }

    /**
     * Calling equals on the constant keeps this false instead of throwing when stage is null.
     */
    public boolean isFailed() {
        return FAILED.equals(this.stage);
    }

    public boolean isCompleted() {
        return COMPLETED.equals(this.stage);
    }

    /**
     * Error details attached to a run: the message, the error type, the iFlow tracked object and
     * any missing license data.
     */
    @Getter
    @Setter
    @ToString
    public static class ExceptionData {

        private String exceptionMessage;

        private String errorType;

        private TrackedObject iflowTrackedObject;

        private MissingObjectLicenseData missingObjectLicenseData;
    }
}
