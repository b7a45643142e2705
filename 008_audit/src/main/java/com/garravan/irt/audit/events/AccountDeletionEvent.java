/*
 * Builds the audit record for deleting an account. The constructor records the acting user and
 * organization, and the chained with* calls set the target account and its type. The header and
 * body both start with a label derived from that type, so the type should be set before either
 * message is built.
 */
package com.garravan.irt.audit.events;

import com.garravan.irt.common.model.enumeration.AccountType;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode(callSuper = true)
public class AccountDeletionEvent extends AuditEvent {

    private static final String ACCOUNT_DELETION_HEADER = "%s %s has been deleted";
    private static final String ACCOUNT_DELETION_BODY = "%s %s has been deleted by user: '%s'.";

    @Getter
    private String targetUserAccount;

    @Getter
    private AccountType accountType;

    public AccountDeletionEvent(Object source, String usernameOfTheUserPerformedAction, String organizationId) {
        super(source, usernameOfTheUserPerformedAction, organizationId);
    }

    public AccountDeletionEvent withTargetUserAccount(String username) {
        this.targetUserAccount = username;
        return this;
    }

    public AccountDeletionEvent withAccountType(AccountType accountType) {
        this.accountType = accountType;
        return this;
    }

    @Override
    public String createMessageBody() {
        // Example: type SSO_USER, target "bob" and acting user "admin" give "User account bob has
        // been deleted by user: 'admin'.".
        return String.format(ACCOUNT_DELETION_BODY, determineDisplayMessageForAccountType(), targetUserAccount, getUsername());
    }

    @Override
    public String createMessageHeader() {
        return String.format(ACCOUNT_DELETION_HEADER, determineDisplayMessageForAccountType(), targetUserAccount);
    }

    /**
     * Capitalized because the label opens both messages. Null or any unlisted type falls through
     * to "Account with unknown type".
     */
    private String determineDisplayMessageForAccountType() {
        if (accountType == AccountType.API_KEY) {
            return "Api key account";
        } else if (accountType == AccountType.IRT_USER || accountType == AccountType.SSO_USER) {
            return "User account";
        } else {
            return "Account with unknown type";
        }
    }
}
