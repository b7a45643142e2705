/*
 * Records landscape update events as DEV_OPS audit entries named LANDSCAPE_UPDATED. The Spring
 * listener builds an INFO-level entry from the event's user, organization, header and body through
 * the base class, and inserts it with the inherited DAO.
 */
package com.garravan.irt.audit.processors.devops;

import com.garravan.irt.audit.events.LandscapeUpdatedEvent;
import com.garravan.irt.audit.processors.AbstractEventAuditProcessor;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Processes {@link LandscapeUpdatedEvent}
 */
@Component
public class LandscapeUpdatedEventAuditProcessor extends AbstractEventAuditProcessor {

    public LandscapeUpdatedEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void storeLandscapeUpdatedEvent(LandscapeUpdatedEvent event) {
        // The base class builds the entry without saving it; the following insert persists it.
        AuditEntry auditEntry = super.createNewAuditEntry(event, EventName.LANDSCAPE_UPDATED, EventType.DEV_OPS);
        auditEntryDao.insert(auditEntry);
    }
}
