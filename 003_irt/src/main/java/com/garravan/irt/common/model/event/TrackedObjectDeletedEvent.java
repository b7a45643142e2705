/*
 * Carries the TrackedObject that was deleted and the related Agent, plus the inherited audit
 * fields. Only getters are generated, so the values stay as the constructor set them, and equality
 * includes the base fields.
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
public class TrackedObjectDeletedEvent extends AbstractEvent {

    private TrackedObject deletedTrackedObject;

    private Agent agent;

    public TrackedObjectDeletedEvent(String executedBy, Date executionDate, TrackedObject deletedTrackedObject, Agent agent, boolean batchMode) {
        super(executedBy, executionDate, batchMode);
        this.deletedTrackedObject = deletedTrackedObject;
        this.agent = agent;
    }
}
