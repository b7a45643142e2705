/*
 * Carries a newly created TrackedObject and the Agent tied to it, plus the inherited audit fields.
 * These fields are not final, but only getters are generated, so nothing here changes them after
 * construction.
 */
package com.garravan.irt.common.model.event;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class TrackedObjectCreatedEvent extends AbstractEvent {

    private TrackedObject newTrackedObject;

    private Agent agent;

    public TrackedObjectCreatedEvent(String executedBy, Date executionDate, TrackedObject newTrackedObject, Agent agent, boolean batchMode) {
        super(executedBy, executionDate, batchMode);
        this.newTrackedObject = newTrackedObject;
        this.agent = agent;
    }
}
