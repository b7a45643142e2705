/*
 * Progress result of one restore run, tied to a request id and organization id through the base
 * class; it holds the current stage, the request it answers, and error messages overall, per
 * artifact id and per package name.
 */
package com.garravan.irt.common.dto.restoring;

import com.garravan.irt.common.progress.AbstractProgressResult;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RestoreArtifactsResult extends AbstractProgressResult {

    private Stage stage;
    private RestoreArtifactsRequest initialRequest;
    private Map<String, String> artifactIdToErrorMessage;

    private String errorMessage;
    private Map<String, String> packageNameToErrorMessage;

    public RestoreArtifactsResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    /**
     * Stores the message only in this class's own field, not through the base class.
     */
    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public enum Stage {

        PREPARING_DATA_FOR_ARTIFACTS_RESTORING,
        INITIAL_SYNCHRONIZATION,
        RESTORING_ARTIFACTS,
        POST_SYNCHRONIZATION,

        ARTIFACTS_ARE_UPLOADED_SUCCESSFULLY,
        ARTIFACTS_ARE_UPLOADED_SUCCESSFULLY_WITH_WARNINGS,
        ARTIFACTS_UPLOADING_FAILED,
    }
}
