/*
 * Abstract Spring application event holding the acting user and organization, with subclasses
 * supplying the audit entry's header and body text. Equality skips inherited state such as source
 * and timestamp and compares username and organizationId.
 */
package com.garravan.irt.audit.events;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.springframework.context.ApplicationEvent;

/**
 * Base of the audit events: the acting user and the organization, plus the header and body of the
 * audit entry the event's processor stores.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
public abstract class AuditEvent extends ApplicationEvent {

    private final String username;
    private final String organizationId;

    protected AuditEvent(Object source, String username, String organizationId) {
        super(source);
        this.username = username;
        this.organizationId = organizationId;
    }

    public abstract String createMessageHeader();

    public abstract String createMessageBody();
}
