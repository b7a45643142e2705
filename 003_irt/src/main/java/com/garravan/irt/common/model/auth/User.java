/*
 * Spring Security user whose roles are stored as a set of UserAuthority entries and converted to
 * and from UserRole values for JSON. Jackson writes the username, expiry and derived roles, and
 * accepts a password on input but never writes it out. The organization, active flag and raw
 * authorities stay hidden. Roles change through grantRole and revokeRole, which create or update
 * the authority set. The active flag drives both the lock check and the enabled check.
 */
package com.garravan.irt.common.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.model.enumeration.UserRole;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.security.core.userdetails.UserDetails;

@Getter
@Setter
public class User implements UserDetails, UserFromOrganization {

    private String username;

    private String password;

    @JsonIgnore
    private String organizationId;

    @JsonIgnore
    private boolean active;

    @JsonIgnore
    private boolean credentialsChangeRequired;

    @JsonIgnore
    private Set<UserAuthority> authorities;

    private long expires;

    @Override
    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonProperty
    public void setPassword(String password) {
        this.password = password;
    }

    @JsonIgnore
    @Override
    public boolean isAccountNonExpired() {
        // Account expiry and credential age are never checked here, so both checks always report
        // true.
        return true;
    }

    @Deprecated
    @JsonIgnore
    @Override
    public boolean isAccountNonLocked() {
        return active;
    }

    @JsonIgnore
    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @JsonIgnore
    @Override
    public boolean isEnabled() {
        return active;
    }

    @JsonProperty
    public Set<UserRole> getRoles() {
        // EnumSet keeps the roles in enum order. An authority string with no matching role makes
        // asUserRole throw IllegalArgumentException.
        Set<UserRole> roles = EnumSet.noneOf(UserRole.class);
        if (authorities != null) {
            for (UserAuthority authority : authorities) {
                roles.add(authority.asUserRole());
            }
        }
        return roles;
    }

    @JsonProperty
    public void setRoles(Set<UserRole> roles) {
        // Adds to the existing roles rather than replacing them, so reading JSON never removes a
        // role already granted. A null set throws NullPointerException.
        for (UserRole role : roles) {
            this.grantRole(role);
        }
    }

    public void grantRole(UserRole role) {
        if (authorities == null) {
            authorities = new HashSet<>();
        }
        authorities.add(UserAuthority.userRoleAsAuthority(role));
    }

    public void revokeRole(UserRole role) {
        if (authorities != null) {
            // Removing a freshly built authority works because UserAuthority equality compares
            // only the authority string.
            authorities.remove(UserAuthority.userRoleAsAuthority(role));
        }
    }

    public boolean hasRole(UserRole role) {
        return authorities != null && authorities.contains(UserAuthority.userRoleAsAuthority(role));
    }

}
