/*
 * Records a logout for auditing. The header, which names the user, carries all the information.
 */
package com.garravan.irt.audit.events;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class UserLogoutEvent extends AuditEvent {

    private static final String USER_LOGOUT_AUDIT_HEADER = "User %s has been logged out";

    public UserLogoutEvent(Object source, String username, String organizationId) {
        super(source, username, organizationId);
    }

    @Override
    public String createMessageBody() {
        // The body is always an empty string, never null.
        return "";
    }

    @Override
    public String createMessageHeader() {
        return String.format(USER_LOGOUT_AUDIT_HEADER, this.getUsername());
    }
}
