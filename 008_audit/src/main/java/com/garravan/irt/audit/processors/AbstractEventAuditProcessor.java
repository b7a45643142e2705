/*
 * Builds audit entries for the event listener subclasses, which hold the DAO passed in here and
 * insert whatever these factory methods return. The detailed overload stamps the current time and
 * a new random group id, truncates the header to 1000 characters and copies the other values as
 * given. The event overload fills user, organization, header and body from the event at INFO level
 * and delegates to the detailed one. Nothing is stored here: callers must insert the returned
 * entry themselves.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.AuditEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * -----------------------------------------------------
 * <p>
 * Abstract for all event audit processors
 * -----------------------------------------------------
 */
public abstract class AbstractEventAuditProcessor {

    protected final AuditEntryDao auditEntryDao;

    protected AbstractEventAuditProcessor(AuditEntryDao auditEntryDao) {
        this.auditEntryDao = auditEntryDao;
    }

    public AuditEntry createNewAuditEntry(EventName eventName, EventType eventType, EventLevel eventLevel,
                                          String createdBy, String organizationId, String messageHeader, String message) {
        AuditEntry auditEntry = new AuditEntry();
        auditEntry.setEventName(eventName);
        auditEntry.setEventType(eventType);
        auditEntry.setEventLevel(eventLevel);
        auditEntry.setCreationDate(new Date());
        // Each call draws a new random UUID, so separate entries get different group ids.
        auditEntry.setGroupId(UUID.randomUUID().toString());
        auditEntry.setCreatedBy(createdBy);
        auditEntry.setOrganizationId(organizationId);
        // A header longer than 1000 characters keeps only its first 1000, and a null header stays
        // null; the body is not shortened.
        auditEntry.setMessageHeader(StringUtils.truncate(messageHeader, 1000));
        auditEntry.setMessage(message);
        return auditEntry;
    }

    public AuditEntry createNewAuditEntry(AuditEvent auditEvent, EventName eventName, EventType eventType) {
        return createNewAuditEntry(
                eventName,
                eventType,
                EventLevel.INFO,
                auditEvent.getUsername(),
                auditEvent.getOrganizationId(),
                auditEvent.createMessageHeader(),
                auditEvent.createMessageBody()
        );
    }
}
