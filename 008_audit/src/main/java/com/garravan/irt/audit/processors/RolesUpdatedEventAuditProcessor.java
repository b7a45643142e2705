/*
 * Audits role update events as USER_MANAGEMENT entries named ROLES_UPDATED. On each event
 * delivered to the Spring listener, the base-class overload fills an INFO-level entry from the
 * event's user, organization, header and body, and the inherited DAO inserts it.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.RolesUpdatedEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link RolesUpdatedEvent}
 * -----------------------------------------------------
 */
@Component
public class RolesUpdatedEventAuditProcessor extends AbstractEventAuditProcessor {

    public RolesUpdatedEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void processRolesUpdatedEvent(RolesUpdatedEvent event) {
        AuditEntry auditEntryBoth = super.createNewAuditEntry(
                event,
                EventName.ROLES_UPDATED,
                EventType.USER_MANAGEMENT
        );
        // Nothing else persists the entry, so removing this insert drops the audit record.
        auditEntryDao.insert(auditEntryBoth);
    }
}
