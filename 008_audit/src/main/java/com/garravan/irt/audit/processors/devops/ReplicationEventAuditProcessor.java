/*
 * Turns replication progress events into DEV_OPS audit entries named REPLICATION, attributed to
 * SYSTEM rather than to a user. The listener takes the organization id from the event, derives the
 * level from the status and uses the event message as header, which the base class truncates to
 * 1000 characters. The body holds a stack trace for a failure that has an exception, or the full
 * message when truncation would cut part of it.
 */
package com.garravan.irt.audit.processors.devops;

import com.garravan.irt.audit.processors.AbstractEventAuditProcessor;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;
import com.garravan.irt.devops.event.ReplicationEvent;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Processes {@link ReplicationEvent}
 */
@Component
public class ReplicationEventAuditProcessor extends AbstractEventAuditProcessor {

    public ReplicationEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void handleReplicationEvent(ReplicationEvent replicationEvent) {
        AuditEntry auditEntry = super.createNewAuditEntry(
                EventName.REPLICATION,
                EventType.DEV_OPS,
                this.getEventLevelForReplicationEvent(replicationEvent),
                "SYSTEM",
                replicationEvent.getOrganizationId(),
                createAuditMessageHeaderForReplicationEvent(replicationEvent),
                createAuditMessageForReplicationEvent(replicationEvent)
        );
        auditEntryDao.insert(auditEntry);
    }

    private String createAuditMessageHeaderForReplicationEvent(ReplicationEvent replicationEvent) {
        return replicationEvent.getMessage();
    }

    private EventLevel getEventLevelForReplicationEvent(ReplicationEvent replicationEvent) {
        // A switch expression must cover every status, so adding one without a case fails to
        // compile.
        return switch (replicationEvent.getStatus()) {
            case IN_PROGRESS -> EventLevel.TRACE;
            case COMPLETED, SKIPPED -> EventLevel.INFO;
            case FAILED -> EventLevel.ERROR;
        };
    }

    private String createAuditMessageForReplicationEvent(ReplicationEvent replicationEvent) {
        // A 1500-character message gives a 1000-character header plus the whole message as body; a
        // 600-character message fits the header, so the body is null.
        if (replicationEvent.getStatus() != ReplicationEvent.Status.FAILED || replicationEvent.getException() == null) {
            return replicationEvent.getMessage().length() > 1000 ? replicationEvent.getMessage() : null;
        }
        // A failure with an attached exception stores the full stack trace as the body,
        // untruncated.
        return ExceptionUtils.getStackTrace(replicationEvent.getException());
    }
}
