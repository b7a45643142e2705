/*
 * Identifies a deleted user by technical id and organization id. Only getters are generated here,
 * so equals, hashCode and toString are Object's identity-based defaults.
 */
package com.garravan.irt.common.model.event;

import java.util.Date;

import lombok.Getter;

@Getter
public class UserDeletedEvent extends AbstractEvent {

    private final String technicalId;

    private final String organizationId;

    public UserDeletedEvent(String executedBy, Date executionDate, boolean batchMode,
                            String technicalId, String organizationId) {
        super(executedBy, executionDate, batchMode);

        this.technicalId = technicalId;
        this.organizationId = organizationId;
    }

    /**
     * Leaves executedBy and executionDate null, so readers of getExecutedBy or getExecutionDate
     * must handle null.
     */
    public UserDeletedEvent(String technicalId, String organizationId, boolean batchMode) {
        super(null, null, batchMode);

        this.technicalId = technicalId;
        this.organizationId = organizationId;
    }
}
