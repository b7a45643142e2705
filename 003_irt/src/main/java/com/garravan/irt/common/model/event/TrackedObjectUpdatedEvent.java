/*
 * Carries both the old and new versions of a TrackedObject plus the related Agent, so a consumer
 * can compare the two. Equality and toString cover both versions and the inherited audit fields.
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
public class TrackedObjectUpdatedEvent extends AbstractEvent {

    private TrackedObject oldTrackedObjectVersion;

    private TrackedObject newTrackedObjectVersion;

    private Agent agent;

    /**
     * Takes the new version before the old one, the reverse of the field order; swapped arguments
     * would store each version under the other's name.
     */
    public TrackedObjectUpdatedEvent(String executedBy, Date executionDate,
                                     TrackedObject newTrackedObjectVersion, TrackedObject oldTrackedObjectVersion,
                                     Agent agent, boolean batchMode) {
        super(executedBy, executionDate, batchMode);
        this.newTrackedObjectVersion = newTrackedObjectVersion;
        this.oldTrackedObjectVersion = oldTrackedObjectVersion;
        this.agent = agent;
    }
}
