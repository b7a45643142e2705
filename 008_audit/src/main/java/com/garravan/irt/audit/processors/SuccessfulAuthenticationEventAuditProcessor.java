/*
 * Records each successful authentication event as an AUTHENTICATION audit entry named USER_LOGON.
 * The Spring listener builds the entry through the base class, taking user, organization, header
 * and body from the event at INFO level, and inserts it with the inherited DAO.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.SuccessfulAuthenticationEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link SuccessfulAuthenticationEvent}
 * -----------------------------------------------------
 */
@Component
public class SuccessfulAuthenticationEventAuditProcessor extends AbstractEventAuditProcessor {

    public SuccessfulAuthenticationEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void userLoggedInSuccessfully(SuccessfulAuthenticationEvent event) {
        AuditEntry auditEntry = super.createNewAuditEntry(
                event,
                EventName.USER_LOGON,
                EventType.AUTHENTICATION
        );
        // The entry is only built by the factory method, so it must be inserted here to be kept.
        auditEntryDao.insert(auditEntry);
    }
}
