/*
 * Audits account deletion events as USER_MANAGEMENT entries named ACCOUNT_DELETION. The Spring
 * listener asks the base class for an INFO-level entry filled from the event's username,
 * organization id, header and body, then hands it to the inherited DAO for insertion.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.AccountDeletionEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link AccountDeletionEvent}
 * -----------------------------------------------------
 */
@Component
public class AccountDeletionEventAuditProcessor extends AbstractEventAuditProcessor {

    public AccountDeletionEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void storeAccountDeletionEvent(AccountDeletionEvent event) {
        AuditEntry auditEntryBoth = super.createNewAuditEntry(
                event,
                EventName.ACCOUNT_DELETION,
                EventType.USER_MANAGEMENT
        );
        // Persisting is left to the caller of the factory method, which is why the entry is
        // inserted here.
        auditEntryDao.insert(auditEntryBoth);
    }
}
