/*
 * Spring Security token that carries the user name, authorities, account type and organization id,
 * with the credentials replaced by a fixed placeholder string.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.AccountType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

@EqualsAndHashCode(callSuper = true)
public class IrtAuthenticationToken extends UsernamePasswordAuthenticationToken {

    static final String ORGANIZATION_ID_KEY = "organizationIdKey";

    private final AccountType accountType;

    public IrtAuthenticationToken(String username, String organizationId, Collection<? extends GrantedAuthority> authorities, AccountType accountType) {
        // The three-argument parent constructor that takes authorities marks the token as
        // authenticated.
        super(username, "masked_credentials", authorities);
        this.accountType = accountType;
        // The organization id lives in the details map under ORGANIZATION_ID_KEY, and
        // getOrganizationId reads it back from there.
        Map<String, Object> authenticationDetails = new HashMap<>();
        authenticationDetails.put(ORGANIZATION_ID_KEY, organizationId);
        setDetails(authenticationDetails);
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getOrganizationId() {
        // Relies on details still being that map; if setDetails is given another type, this cast
        // throws ClassCastException.
        return (String) ((Map<?, ?>) getDetails()).get(ORGANIZATION_ID_KEY);
    }
}
