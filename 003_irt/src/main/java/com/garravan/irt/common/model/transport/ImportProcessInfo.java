/*
 * Tracks the lifecycle of one import process by its id. start() and finish() each set their flag
 * and stamp the current time, and both return this so the calls can be chained.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class ImportProcessInfo implements Serializable {

    private String processId;

    private boolean started;

    private boolean finished;

    private Date startDate;

    private Date endDate;

    public ImportProcessInfo(String processId) {
        this.processId = processId;
    }

    /**
     * Returns a new instance that holds only the given id, and leaves the receiver unchanged.
     */
    public ImportProcessInfo init(String processId) {
        return new ImportProcessInfo(processId);
    }

    public ImportProcessInfo start() {
        this.started = true;
        this.startDate = new Date();
        return this;
    }

    /**
     * Does not check started first, and a repeated call overwrites endDate.
     */
    public ImportProcessInfo finish() {
        this.finished = true;
        this.endDate = new Date();
        return this;
    }
}
