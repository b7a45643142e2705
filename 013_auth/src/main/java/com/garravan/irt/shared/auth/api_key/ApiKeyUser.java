package com.garravan.irt.shared.auth.api_key;

import com.garravan.irt.common.model.auth.UserFromOrganization;

import java.util.Collection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * Spring Security user that also exposes an organization id. Equality and hash code cover the base
 * user fields as well as organizationId.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class ApiKeyUser extends User implements UserFromOrganization {

    private String organizationId;

    /**
     * Calls the more complex constructor with all boolean arguments set to {@code true}.
     *
     * @param username  the username presented to the
     *                  <code>DaoAuthenticationProvider</code>
     * @param password  the password that should be presented to the
     *                  <code>DaoAuthenticationProvider</code>
     * @param authorities the authorities that should be granted to the caller if they
     *                  presented the correct username and password and the user is enabled. Not null.
     */
    public ApiKeyUser(String username, String password, Collection<? extends GrantedAuthority> authorities) {
        // organizationId stays null until it is set through the generated setter.
        super(username, password, authorities);
    }
}
