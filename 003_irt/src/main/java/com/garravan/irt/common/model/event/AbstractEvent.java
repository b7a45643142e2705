/*
 * Holds who ran an action, when, and whether it ran in batch mode. Lombok generates getters, with
 * isBatchMode for the boolean, plus field-based toString, equals and hashCode.
 */
package com.garravan.irt.common.model.event;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public abstract class AbstractEvent {

    protected String executedBy;

    protected Date executionDate;

    protected boolean batchMode;

    public AbstractEvent(String executedBy, Date executionDate, boolean batchMode) {
        this.executedBy = executedBy;
        this.executionDate = executionDate;
        this.batchMode = batchMode;
    }
}
