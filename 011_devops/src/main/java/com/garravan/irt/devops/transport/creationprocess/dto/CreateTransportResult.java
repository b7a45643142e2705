/*
 * Progress record for one transport creation, keyed through AbstractProgressResult by request id
 * and organization id. It keeps the original request, the requesting user, the current Stage, and
 * the ids of an existing or newly created transport.
 */
package com.garravan.irt.devops.transport.creationprocess.dto;

import com.garravan.irt.common.progress.AbstractProgressResult;
import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateTransportResult extends AbstractProgressResult {
    private Mode mode;
    private Stage stage;
    private CreateTransportRequest initialRequest;
    private String currentUserName;
    private String currentUserEmail;
    private String existentTransportId;
    /**
     * False until set, as a primitive default.
     */
    private boolean alreadyTriedToPerformSynchronization;
    private String createdTransportId;

    public CreateTransportResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    /**
     * Creation and update each have their own prepare, in-progress and success values, while
     * NO_CHANGES_FOUND and FAILED are shared by both.
     */
    public enum Stage {
        PREPARE_DATA_FOR_CREATION,
        PREPARE_DATA_FOR_UPDATE,
        CREATION_IN_PROGRESS,
        UPDATE_IN_PROGRESS,
        SOURCE_SYSTEM_SYNCHRONIZATION,
        CREATED_SUCCESSFULLY,
        UPDATED_SUCCESSFULLY,
        NO_CHANGES_FOUND,
        FAILED
    }

    public enum Mode {
        NEW_TRANSPORT,
        /**
         * Any code that still refers to this value gets a deprecation warning from the compiler.
         */
        @Deprecated
        APPEND_TO_EXISTENT_TRANSPORT
    }
}
