/*
 * Progress record for starting a batch of transports, keyed like other progress results by request
 * id and organization id. It keeps the original batch, an optional replication process id, and the
 * ids of the related and finished creation requests. Both id collections are sets, so adding the
 * same id twice leaves one entry.
 */
package com.garravan.irt.devops.transport.creationprocess.dto;

import com.garravan.irt.common.progress.AbstractProgressResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class StartTransportsResult extends AbstractProgressResult {
    private Stage stage;
    private StartTransportsRequest initialRequest;
    private String replicationProcessId;

    private Set<String> relatedTransportCreationRequestIds;
    private Set<String> finishedTransportCreationRequestIds;
    /**
     * Unlike the two sets, this list has no lazy getter and can be null.
     */
    private List<String> createdTransportIds;

    public enum Stage {
        START_TRANSPORT_IN_PROGRESS,
        STARTED_SUCCESSFULLY,
        FAILED
    }

    public StartTransportsResult(String requestId, String organizationId) {
        super(requestId, organizationId);
    }

    /**
     * On the first read the getter stores a new HashSet, and every read after that returns the
     * same set, so ids added by callers are kept.
     */
    public Set<String> getRelatedTransportCreationRequestIds() {
        if (relatedTransportCreationRequestIds == null) {
            relatedTransportCreationRequestIds = new HashSet<>();
        }
        return relatedTransportCreationRequestIds;
    }

    public Set<String> getFinishedTransportCreationRequestIds() {
        if (finishedTransportCreationRequestIds == null) {
            finishedTransportCreationRequestIds = new HashSet<>();
        }
        return finishedTransportCreationRequestIds;
    }
}
