/*
 * Carries a user's state before and after an update, together with the organization id. Only
 * getters are generated, so equals, hashCode and toString fall back to Object's defaults rather
 * than comparing fields.
 */
package com.garravan.irt.common.model.event;

import com.garravan.irt.common.model.User;

import java.util.Date;

import lombok.Getter;

@Getter
public class UserUpdatedEvent extends AbstractEvent {

    private final User oldUser;

    private final User updateUser;

    private final String organizationId;

    public UserUpdatedEvent(String executedBy, Date executionDate, boolean batchMode,
                            User oldUser, User updateUser, String organizationId) {
        super(executedBy, executionDate, batchMode);

        this.oldUser = oldUser;
        this.updateUser = updateUser;
        this.organizationId = organizationId;
    }

    /**
     * Omits executor and date: both reach the base class as null, so getExecutedBy and
     * getExecutionDate return null for events built this way.
     */
    public UserUpdatedEvent(User oldUser, User updateUser, String organizationId, boolean batchMode) {
        super(null, null, batchMode);

        this.oldUser = oldUser;
        this.updateUser = updateUser;
        this.organizationId = organizationId;
    }
}
