/*
 * Carries a newly created Landscape along with the inherited audit fields. The callSuper settings
 * make equals, hashCode and toString also cover executedBy, executionDate and batchMode.
 */
package com.garravan.irt.common.model.event;

import com.garravan.irt.common.model.Landscape;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class LandscapeCreatedEvent extends AbstractEvent {

    private Landscape newLandscape;

    public LandscapeCreatedEvent(String executedBy, Date executionDate, Landscape newLandscape, boolean batchMode) {
        super(executedBy, executionDate, batchMode);
        this.newLandscape = newLandscape;
    }
}
