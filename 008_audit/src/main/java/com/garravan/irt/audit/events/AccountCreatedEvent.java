/*
 * Builds the audit record for a newly created account. The constructor takes the acting user and
 * organization, and the chained with* methods then fill in the target account, the granted roles
 * and the account type. createMessageHeader and createMessageBody turn those fields into readable
 * text, so the with* calls must come before any rendering.
 */
package com.garravan.irt.audit.events;

import com.garravan.irt.common.model.enumeration.AccountType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public class AccountCreatedEvent extends AuditEvent {

    private String targetUserAccount;
    /**
     * Roles build up across every withRolesGranted call, keeping duplicates and insertion order.
     * The list is only handed out as a copy.
     */
    private final List<String> rolesGranted = new ArrayList<>();
    /**
     * Stays null until withAccountType is called. A null type renders as "unknown" and labels the
     * grants as roles.
     */
    private AccountType accountType = null;

    public AccountCreatedEvent(Object source, String usernameOfTheUserPerformedAction, String organizationId) {
        super(source, usernameOfTheUserPerformedAction, organizationId);
    }

    public AccountCreatedEvent withTargetUserAccount(String newUsername) {
        this.targetUserAccount = newUsername;
        return this;
    }

    public AccountCreatedEvent withRolesGranted(Collection<String> rolesGranted) {
        // Appends rather than replaces, so two calls merge both collections. A null collection
        // throws NullPointerException from addAll.
        this.rolesGranted.addAll(rolesGranted);
        return this;
    }

    public AccountCreatedEvent withAccountType(AccountType accountType) {
        this.accountType = accountType;
        return this;
    }

    public List<String> getRolesGranted() {
        // Returns a fresh copy so callers cannot change the recorded roles.
        return new ArrayList<>(rolesGranted);
    }

    public String getTargetUserAccount() {
        return targetUserAccount;
    }

    @Override
    public String createMessageBody() {
        String grantedRolesAsString = String.join(", ", rolesGranted);
        String displayMessageForAccountType = determineDisplayMessageForAccountType(accountType);
        // Only API_KEY accounts label their grants as scopes; every other type, including null,
        // says roles.
        String authoritiesNames = AccountType.API_KEY == accountType ? "scopes" : "roles";
        // Example: type API_KEY with roles [READ, WRITE] gives "Account type: api key account,
        // granted scopes: READ, WRITE". An empty role list leaves nothing after the final colon.
        return String.format(
                "Account type: %s, granted %s: %s",
                displayMessageForAccountType,
                authoritiesNames,
                grantedRolesAsString
        );
    }

    @Override
    public String createMessageHeader() {
        // The second placeholder is the username held by the parent class. A target that was never
        // set prints as "null".
        return String.format("New user account '%s' was created by '%s'", targetUserAccount, super.getUsername());
    }

    private String determineDisplayMessageForAccountType(AccountType accountType) {
        if (accountType == AccountType.API_KEY) {
            return "api key account";
        } else if (accountType == AccountType.IRT_USER || accountType == AccountType.SSO_USER) {
            return "user account";
        } else {
            return "unknown";
        }
    }
}
