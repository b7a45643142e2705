/*
 * Stores an ACCOUNT_DEACTIVATION audit entry of type USER_MANAGEMENT for every account
 * deactivation event the Spring context delivers to its listener. User, organization, header and
 * body come from the event through the base-class overload, and the level is INFO. The entry is
 * written with the inherited DAO straight after it is built.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.AccountDeactivationEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link AccountDeactivationEvent}
 * -----------------------------------------------------
 */
@Component
public class AccountDeactivationEventAuditProcessor extends AbstractEventAuditProcessor {

    public AccountDeactivationEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void storeAccountDeactivationEvent(AccountDeactivationEvent event) {
        AuditEntry auditEntryBoth = super.createNewAuditEntry(
                event,
                EventName.ACCOUNT_DEACTIVATION,
                EventType.USER_MANAGEMENT
        );
        // Without this insert the built entry would be discarded, as the base class never stores
        // it.
        auditEntryDao.insert(auditEntryBoth);
    }
}
