/*
 * Runs once per request after authentication has filled the security context. When the current
 * authentication came from a validated JWT, it hands the token to
 * ExternalUserInfoProcessor.createOrUpdate so the externally identified user is synchronised
 * before the request reaches business logic. For any other authentication, including none, it only
 * logs. The chain is continued in both cases, so this filter never rejects a request itself; an
 * exception thrown by createOrUpdate propagates before the chain is called.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.shared.auth.sso.ExternalUserInfoProcessor;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * A filter that perform some additional actions before reaching the business logic if the user was logged in using JWT identity provider.
 */
@Slf4j
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private final ExternalUserInfoProcessor userInfoProcessor;

    public JwtAuthenticationFilter(ExternalUserInfoProcessor userInfoProcessor) {
        this.userInfoProcessor = userInfoProcessor;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
        throws ServletException, IOException {
        SecurityContext securityContext = SecurityContextHolder.getContext();
        // The instanceof check is false for a null authentication, so anonymous requests take the
        // logging branch.
        if (securityContext.getAuthentication() instanceof JwtAuthenticationToken) {
            log.debug("JWT authentication: {}", securityContext.getAuthentication());
            handleJwtAuthenticationToken(securityContext);
        } else {
            log.debug("Non-JWT authentication: " + securityContext.getAuthentication());
        }
        // Called after the optional synchronisation, so downstream code sees the created or
        // updated user.
        filterChain.doFilter(request, response);
    }

    /**
     * Package-visible, so it can be called directly. The null guard covers direct calls with an
     * empty context, because casting null is allowed.
     */
    void handleJwtAuthenticationToken(SecurityContext securityContext) {
        JwtAuthenticationToken jwtAuthenticationToken = (JwtAuthenticationToken) securityContext.getAuthentication();
        if (jwtAuthenticationToken != null) {
            userInfoProcessor.createOrUpdate(jwtAuthenticationToken);
        }
    }

}
