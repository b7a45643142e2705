/*
 * Computes the JWT authentication's name and authority set once, in static helpers that run inside
 * the super call. resolveName picks the login name from the claims, and resolveAuthorities merges
 * the given authorities with the role authorities. The parent token then holds only these results.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.common.model.enumeration.UserRole;
import com.garravan.irt.shared.auth.sso.AuthenticationTokenExtractor;
import com.garravan.irt.shared.auth.sso.CustomOAuthParameters;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

/**
 * A JWT authentication whose name follows the configured claims mapping (irt.sso.claims-mapping.username,
 * default "sub", plus the e-mail postfix) and whose authorities also hold the IRT roles as "ROLE_"
 * authorities: roles from the configured roles claim and local scopes named like an IRT role.
 * Only the resolved values are kept, not the parameters.
 */
@EqualsAndHashCode(callSuper = true)
public class AuthenticationTokenWithPrincipalConfiguration extends JwtAuthenticationToken {

    private static final String ROLE_PREFIX = "ROLE_";

    public AuthenticationTokenWithPrincipalConfiguration(Jwt jwt, Collection<GrantedAuthority> authorities, CustomOAuthParameters oAuthParams) {
        // The helpers must be static because they run before this object exists.
        super(jwt, resolveAuthorities(jwt, authorities, oAuthParams), resolveName(jwt, oAuthParams));
    }

    private static String resolveName(Jwt jwt, CustomOAuthParameters oAuthParams) {
        String usernameKey = oAuthParams.getUsernameClaimsMapping();
        // Falls back to the subject when no mapping is set or the claim is empty. Example: claim
        // "u1" with postfix "@x" gives "u1@x", and without a postfix it stays "u1".
        String username = StringUtils.isEmpty(usernameKey) ? null : jwt.getClaimAsString(usernameKey);
        if (StringUtils.isEmpty(username)) {
            username = jwt.getSubject();
        }
        if (username != null && StringUtils.isNotBlank(oAuthParams.getEmailPostfix())) {
            username += oAuthParams.getEmailPostfix();
        }
        return username;
    }

    private static Set<GrantedAuthority> resolveAuthorities(Jwt jwt, Collection<GrantedAuthority> authorities, CustomOAuthParameters oAuthParams) {
        // LinkedHashSet keeps the input order and drops duplicates, such as a role that comes both
        // as a scope and in the roles claim.
        Set<GrantedAuthority> result = new LinkedHashSet<>();
        if (authorities != null) {
            for (GrantedAuthority authority : authorities) {
                result.add(authority);
                String name = authority.getAuthority();
                // An authority such as "IRTAdmin" that names an IRT role is kept and also added as
                // "ROLE_IRTAdmin"; names already prefixed are left alone.
                if (name != null && !name.startsWith(ROLE_PREFIX) && UserRole.getRoleFromNameIfPossible(name).isPresent()) {
                    result.add(new SimpleGrantedAuthority(ROLE_PREFIX + name));
                }
            }
        }
        String rolesKey = StringUtils.defaultIfEmpty(oAuthParams.getRolesMapping(), AuthenticationTokenExtractor.DEFAULT_ROLES_MAPPING_KEY);
        Object rolesClaim = jwt.getClaims().get(rolesKey);
        // A list claim is used element by element. A string claim is split on commas and spaces,
        // with runs of them counted as one, so "a, b" gives "a" and "b". Claims of any other type
        // add nothing.
        if (rolesClaim instanceof Collection<?> roles) {
            roles.forEach(role -> addRole(result, String.valueOf(role)));
        } else if (rolesClaim instanceof String roles) {
            for (String role : StringUtils.split(roles, ", ")) {
                addRole(result, role);
            }
        }
        return result;
    }

    private static void addRole(Set<GrantedAuthority> result, String role) {
        if (StringUtils.isNotBlank(role)) {
            // Blank entries are skipped, and the prefix is never doubled.
            result.add(new SimpleGrantedAuthority(role.startsWith(ROLE_PREFIX) ? role : ROLE_PREFIX + role));
        }
    }
}
