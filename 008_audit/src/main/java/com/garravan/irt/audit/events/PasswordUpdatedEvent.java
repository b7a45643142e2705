/*
 * Records a password change for auditing. The event's own username is the user who made the
 * change, and withTargetUserAccount records whose password changed. The header formats only the
 * target, and the body formats both, using the public templates.
 */
package com.garravan.irt.audit.events;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode(callSuper = true)
public class PasswordUpdatedEvent extends AuditEvent {

    public static final String PASSWORD_UPDATED_HEADER = "Password of user %s has been changed";
    public static final String PASSWORD_UPDATED_BODY = "Password of user: '%s' has been changed by user: '%s'.";

    @Getter
    private String targetUserAccount;

    public PasswordUpdatedEvent(Object source, String username, String organizationId) {
        super(source, username, organizationId);
    }

    public PasswordUpdatedEvent withTargetUserAccount(String username) {
        this.targetUserAccount = username;
        return this;
    }

    @Override
    public String createMessageBody() {
        // The arguments follow the template order: the target account first, then the acting user.
        return String.format(PASSWORD_UPDATED_BODY, targetUserAccount, this.getUsername());
    }

    @Override
    public String createMessageHeader() {
        return String.format(PASSWORD_UPDATED_HEADER, targetUserAccount);
    }
}
