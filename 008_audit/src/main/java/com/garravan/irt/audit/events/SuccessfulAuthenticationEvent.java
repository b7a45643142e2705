/*
 * Records a successful login for auditing. The with-methods store the account type and a copy of
 * the authority names. createMessageBody lists those names with any "ROLE_" prefix removed,
 * labelled as scopes for API keys and as roles otherwise. The header names only the user.
 */
package com.garravan.irt.audit.events;

import com.garravan.irt.common.model.enumeration.AccountType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode(callSuper = true)
public class SuccessfulAuthenticationEvent extends AuditEvent {

    private static final String LOGON_SUCCESSFUL_HEADER = "User %s has been logged in successfully";

    @Getter
    private AccountType accountType;

    private Collection<String> authoritiesNames;

    public SuccessfulAuthenticationEvent(Object source, String username, String organizationId) {
        super(source, username, organizationId);
    }

    public SuccessfulAuthenticationEvent withAccountType(AccountType userSource) {
        this.accountType = userSource;
        return this;
    }

    public SuccessfulAuthenticationEvent withAuthoritiesNames(Collection<String> authoritiesName) {
        // Copying keeps later changes to the caller's collection out of the event. A null argument
        // makes the ArrayList constructor throw.
        this.authoritiesNames = new ArrayList<>(authoritiesName);
        return this;
    }

    public Collection<String> getAuthoritiesNames() {
        // If withAuthoritiesNames was never called, this returns an empty list, so the body still
        // builds with nothing after the prefix.
        if (null == authoritiesNames) {
            return Collections.emptyList();
        }
        return authoritiesNames;
    }

    @Override
    public String createMessageBody() {
        // For example, an API_KEY user with authorities [ROLE_read, write] produces "...; scopes:
        // read,write; logonType: " followed by the account type.
        return "User details: username:" + getUsername() + "; " + getRolesPrefix(getAccountType()) + getAuthoritiesAsString(getAuthoritiesNames()) + "; logonType: " + getAccountType();
    }

    @Override
    public String createMessageHeader() {
        return String.format(LOGON_SUCCESSFUL_HEADER, getUsername());
    }

    // Joins authority names with the "ROLE_" prefix stripped
    private String getAuthoritiesAsString(Collection<String> authoritiesNames) {
        return authoritiesNames
            .stream()
            .map(authorityName -> {
                // Only a leading "ROLE_" is removed, so ROLE_ADMIN becomes ADMIN while MY_ROLE_X
                // stays unchanged.
                if (authorityName.startsWith("ROLE_")) {
                    return authorityName.substring("ROLE_".length());
                } else {
                    return authorityName;
                }
            })
            .collect(Collectors.joining(","));
    }

    private String getRolesPrefix(AccountType userSource) {
        if (userSource == AccountType.API_KEY) {
            return "scopes: ";
        }
        return "roles: ";
    }
}
