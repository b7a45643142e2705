/*
 * Carries the Landscape as it stands after an update, along with the shared audit fields. Through
 * callSuper, equality and toString include the inherited fields as well as this landscape.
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
public class LandscapeUpdatedEvent extends AbstractEvent {

    private Landscape updatedLandscape;

    public LandscapeUpdatedEvent(String executedBy, Date executionDate, Landscape updatedLandscape, boolean batchMode) {
        super(executedBy, executionDate, batchMode);
        this.updatedLandscape = updatedLandscape;
    }

}
