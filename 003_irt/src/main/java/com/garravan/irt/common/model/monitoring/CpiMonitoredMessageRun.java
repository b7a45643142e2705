/*
 * One run of a monitored message, linked to its metadata record by id, with its time window, log
 * level, overall state and process id.
 */
package com.garravan.irt.common.model.monitoring;

import com.garravan.irt.common.model.AbstractEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CpiMonitoredMessageRun extends AbstractEntity {

    private String cpiMonitoredMessageMetadataId;
    private String runId;
    private Date runStart;
    private Date runStop;
    private String logLevel;
    private String overallState;
    private String processId;
}
