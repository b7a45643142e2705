/*
 * Progress result that adds the current stage, the request that started the work and the tracked
 * object involved to what AbstractProgressResult holds. The constructor only forwards the request
 * and organization ids to the parent.
 */
package com.garravan.irt.common.dto.apiproxy;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.progress.AbstractProgressResult;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateGarravanPoliciesResult extends AbstractProgressResult {

    private Stage stage;
    private UpdateGarravanPoliciesRequest initialRequest;
    private TrackedObject trackedObject;

    /**
     * Stage, initial request and tracked object start as null and stay null until their setters
     * are called.
     */
    public UpdateGarravanPoliciesResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    public enum Stage {
        PREPARE_DATA_FOR_INITIAL_SYNCHRONIZATION,
        INITIAL_SYNCHRONIZATION,
        UPDATING_GARRAVAN_POLICIES,
        POST_SYNCHRONIZATION,
        FINISHED
    }
}
