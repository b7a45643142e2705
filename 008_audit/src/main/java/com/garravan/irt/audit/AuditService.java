/*
 * Stores a single audit entry on demand for callers outside the event flow. audit builds the entry
 * with the factory method inherited from the event processor base class, inserts it through the
 * AuditEntryDao held by that base class, logs at debug level and returns the same instance.
 */
package com.garravan.irt.audit;

import com.garravan.irt.audit.processors.AbstractEventAuditProcessor;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Writes audit entries for events that are not published as AuditEvents.
 */
@Slf4j
@Service
public class AuditService extends AbstractEventAuditProcessor {

    public AuditService(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    /**
     * Stores one entry, built like the entries of the event processors, in a group of its own.
     */
    public AuditEntry audit(EventName eventName, EventType eventType, EventLevel eventLevel,
                            String createdBy, String organizationId, String messageHeader, String message) {
        AuditEntry auditEntry = createNewAuditEntry(eventName, eventType, eventLevel, createdBy, organizationId, messageHeader, message);
        auditEntryDao.insert(auditEntry);
        log.debug("Audit entry {} {} stored for organization {}", eventType, eventName, organizationId);
        // The caller gets the instance that was inserted, so any value the mapper writes back into
        // it is visible there.
        return auditEntry;
    }
}
