/*
 * Records each account-created event delivered through Spring's event listener mechanism as a
 * USER_MANAGEMENT audit entry named ACCOUNT_CREATED. The base class builds the entry at INFO level
 * from the event's user, organization, header and body, and the listener then inserts it through
 * the inherited DAO.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.AccountCreatedEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link AccountCreatedEvent}
 * -----------------------------------------------------
 */
@Component
public class AccountCreatedEventAuditProcessor extends AbstractEventAuditProcessor {

    public AccountCreatedEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void storeAccountCreatedEvent(AccountCreatedEvent event) {
        AuditEntry auditEntryBoth = super.createNewAuditEntry(
                event,
                EventName.ACCOUNT_CREATED,
                EventType.USER_MANAGEMENT
        );
        // The factory call only builds the entry, so this insert is the step that persists it.
        auditEntryDao.insert(auditEntryBoth);
    }
}
