/*
 * Reads the Spring Security context of the current thread. getCurrentAuthentication is the single
 * entry point, and the authority check and name lookups build on it, so an anonymous user counts
 * as no user everywhere.
 */
package com.garravan.irt.framework.util;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

public final class AuthorizationUtils {

    private AuthorizationUtils() {
    }

    /**
     * The authentication of the current thread, or null when there is none or it is anonymous.
     */
    public static Authentication getCurrentAuthentication() {
        // Under Spring's default strategy the context is bound to the current thread, so code run
        // on another thread may see no authentication.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null || authentication instanceof AnonymousAuthenticationToken) {
            return null;
        }
        return authentication;
    }

    /**
     * Whether the current user holds the authority, e.g. "ROLE_IRTAdmin". Exact, case-sensitive
     * match; false without an authentication.
     */
    public static boolean isAuthorityGranted(String authority) {
        Authentication authentication = getCurrentAuthentication();
        if (authentication == null || authority == null) {
            return false;
        }
        // A linear scan over the granted authorities that stops at the first equal string.
        for (GrantedAuthority grantedAuthority : authentication.getAuthorities()) {
            if (authority.equals(grantedAuthority.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The login name: the username of a UserDetails principal, the name a JWT token resolves
     * (AuthenticationTokenWithPrincipalConfiguration applies the claims mapping), else the principal
     * itself. Null for a null authentication.
     */
    public static String getPrincipalName(Authentication authentication) {
        if (authentication == null) {
            return null;
        }
        // Authentication.getName() resolves the name; this method only adds the null check.
        return authentication.getName();
    }

    /**
     * The same lookup for the current thread, so an anonymous or missing authentication gives
     * null.
     */
    public static String getPrincipalName() {
        return getPrincipalName(getCurrentAuthentication());
    }
}
