/*
 * Writes a PASSWORD_UPDATED audit entry of type USER_MANAGEMENT for each password update event
 * published to the Spring context. The entry is built by the base class from the event's username,
 * organization id, header and body at INFO level, then inserted with the inherited DAO.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.PasswordUpdatedEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link PasswordUpdatedEvent}
 * -----------------------------------------------------
 */
@Component
public class PasswordUpdatedEventAuditProcessor extends AbstractEventAuditProcessor {

    public PasswordUpdatedEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void processPasswordUpdatedEvent(PasswordUpdatedEvent event) {
        AuditEntry auditEntryBoth = super.createNewAuditEntry(
                event,
                EventName.PASSWORD_UPDATED,
                EventType.USER_MANAGEMENT
        );
        // The base class returns the entry unsaved, so this call is what records it.
        auditEntryDao.insert(auditEntryBoth);
    }
}
