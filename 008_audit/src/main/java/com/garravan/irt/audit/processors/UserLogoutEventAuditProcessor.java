/*
 * Turns each user logout event delivered by Spring into an AUTHENTICATION audit entry named
 * USER_LOGOUT. The base class supplies an INFO-level entry filled from the event's username,
 * organization id, header and body, and the listener inserts it with the inherited DAO.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.UserLogoutEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link UserLogoutEvent}
 * -----------------------------------------------------
 */
@Component
public class UserLogoutEventAuditProcessor extends AbstractEventAuditProcessor {

    public UserLogoutEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void auditUserLogoutEvent(UserLogoutEvent userLogoutEvent) {
        AuditEntry logoutAuditEventEntry = super.createNewAuditEntry(
                userLogoutEvent,
                EventName.USER_LOGOUT,
                EventType.AUTHENTICATION
        );
        // Storing is the caller's job after the factory call, which is why the insert follows
        // here.
        auditEntryDao.insert(logoutAuditEventEntry);
    }
}
