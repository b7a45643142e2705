package com.garravan.irt.audit;

import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.dao.daowrapper.AuditEntryDao;

import java.util.Date;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Writes audit entries for events that are not published as AuditEvents.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class AuditService {

    private final AuditEntryDao auditEntryDao;

    /**
     * Stores one entry in a group of its own; the header is capped at 1000 characters like the
     * entries of the event processors.
     */
    public AuditEntry audit(EventName eventName, EventType eventType, EventLevel eventLevel,
                            String createdBy, String organizationId, String messageHeader, String message) {
        AuditEntry auditEntry = new AuditEntry();
        auditEntry.setEventName(eventName);
        auditEntry.setEventType(eventType);
        auditEntry.setEventLevel(eventLevel);
        auditEntry.setCreationDate(new Date());
        auditEntry.setGroupId(UUID.randomUUID().toString());
        auditEntry.setCreatedBy(createdBy);
        auditEntry.setOrganizationId(organizationId);
        auditEntry.setMessageHeader(StringUtils.truncate(messageHeader, 1000));
        auditEntry.setMessage(message);
        auditEntryDao.insert(auditEntry);
        log.debug("Audit entry {} {} stored for organization {}", eventType, eventName, organizationId);
        return auditEntry;
    }
}
