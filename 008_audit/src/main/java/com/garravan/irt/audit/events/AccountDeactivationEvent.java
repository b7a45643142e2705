/*
 * Builds the audit record for deactivating an account. The constructor takes the acting user and
 * organization, and withTargetUserAccount then names the affected account that both messages
 * print.
 */
package com.garravan.irt.audit.events;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class AccountDeactivationEvent extends AuditEvent {

    private static final String ACCOUNT_DEACTIVATION_HEADER = "User account %s has been deactivated";
    private static final String ACCOUNT_DEACTIVATION_BODY = "User account %s has been deactivated by user: '%s'.";

    private String targetUserAccount;

    public AccountDeactivationEvent(Object source, String usernameOfTheUserPerformedAction, String organizationId) {
        super(source, usernameOfTheUserPerformedAction, organizationId);
    }

    public AccountDeactivationEvent withTargetUserAccount(String username) {
        this.targetUserAccount = username;
        return this;
    }

    @Override
    public String createMessageBody() {
        // Fills in the target account and the username held by the parent class. An unset target
        // prints as "null".
        return String.format(ACCOUNT_DEACTIVATION_BODY, targetUserAccount, getUsername());
    }

    @Override
    public String createMessageHeader() {
        return String.format(ACCOUNT_DEACTIVATION_HEADER, targetUserAccount);
    }
}
