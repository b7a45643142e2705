/*
 * Event that reports how transport creation ended. Failure and the link to a replication process
 * are both derived from string fields being non-blank.
 */
package com.garravan.irt.devops.transport.creationprocess.api.event;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Event published after transport creation has completed or failed.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
public class TransportsCreationCompletedEvent {
    private List<String> transportIds;
    private String replicationProcessId;
    private String organizationId;
    private String errorMessage;

    /**
     * A null, empty or whitespace-only message all count as success.
     */
    public boolean isFailed() {
        return StringUtils.isNotBlank(errorMessage);
    }

    public boolean isRelatedToReplicationProcess() {
        return StringUtils.isNotBlank(replicationProcessId);
    }
}
