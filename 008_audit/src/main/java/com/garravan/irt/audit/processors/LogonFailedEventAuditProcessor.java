/*
 * Audits failed logons as AUTHENTICATION entries named USER_LOGON_FAILED, but only when the event
 * carries an organization id. Events without one go to the application log with username, remote
 * address, logon type and failure reason instead of the audit table. Stored entries start at INFO
 * from the base class and are raised to WARNING for locked accounts and expired licenses.
 */
package com.garravan.irt.audit.processors;

import com.garravan.irt.audit.events.LogonFailReason;
import com.garravan.irt.audit.events.LogonFailedEvent;
import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * -----------------------------------------------------
 * <p>
 * Processes {@link LogonFailedEvent}
 * -----------------------------------------------------
 */
@Component
@Slf4j
public class LogonFailedEventAuditProcessor extends AbstractEventAuditProcessor {

    public LogonFailedEventAuditProcessor(AuditEntryDao auditEntryDao) {
        super(auditEntryDao);
    }

    @EventListener
    public void auditLogonFailedEvent(LogonFailedEvent event) {
        // Only a null id takes this branch; an empty string still leads to a stored entry.
        if (event.getOrganizationId() == null) {
            // A missing failure reason is logged as unknown instead of being dereferenced.
            log.warn("Logon Failed event occurred where  organization id is empty. Event details: username: {}, remote address: " +
                            "{}, logon type: {}, failure reason: {}.",
                    event.getUsername(), event.getRemoteIpAddress(), event.getLogonType(),
                    event.getLogonFailReason() != null ? event.getLogonFailReason().getDisplayMessage() : "unknown"
            );
        } else {
            AuditEntry auditEntryBoth = super.createNewAuditEntry(
                    event,
                    EventName.USER_LOGON_FAILED,
                    EventType.AUTHENTICATION
            );
            // ACCOUNT_LOCKED or LICENSE_EXPIRATION yields WARNING; any other reason, including
            // none, ends at INFO.
            if (LogonFailReason.ACCOUNT_LOCKED == event.getLogonFailReason()) {
                auditEntryBoth.setEventLevel(EventLevel.WARNING);
            } else if (LogonFailReason.LICENSE_EXPIRATION == event.getLogonFailReason()) {
                auditEntryBoth.setEventLevel(EventLevel.WARNING);
            } else {
                auditEntryBoth.setEventLevel(EventLevel.INFO);
            }
            auditEntryDao.insert(auditEntryBoth);
        }
    }
}
