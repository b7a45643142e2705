/*
 * Authenticates requests that carry opaque bearer tokens. The Authorization header value after
 * "Bearer " is looked up through AccessTokensService, and any Authentication it returns is placed
 * into the security context before the chain continues. Tokens that TokenUtils classifies as JWT
 * are left untouched here. Expired credentials only flag the request with an attribute, while
 * data-access, argument or state failures are logged and rethrown as BadCredentialsException.
 * DELETE requests to the revoke endpoint bypass the filter entirely.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.shared.auth.utils.TokenUtils;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.lang.NonNull;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

import static com.garravan.irt.common.util.StringMaskUtils.getMaskedStringEnding;
import static org.springframework.http.HttpHeaders.AUTHORIZATION;
import static org.springframework.http.HttpMethod.DELETE;

/**
 * Filter to process authentication via bearer tokens presented in authorization header.
 */
@Slf4j
public class TokenAuthenticationFilter extends OncePerRequestFilter {

    private final AccessTokensService accessTokensService;

    @Autowired
    public TokenAuthenticationFilter(AccessTokensService accessTokensService) {
        this.accessTokensService = accessTokensService;
    }

    @Override
    protected void doFilterInternal(@NonNull HttpServletRequest request,
                                    @NonNull HttpServletResponse response,
                                    @NonNull FilterChain filterChain) throws ServletException, IOException {

        log.debug("processing bearer authentication token");
        String authToken = getAuthToken(request);
        // A missing header, a non-bearer header or a JWT-shaped token skips the lookup and goes
        // straight to the chain.
        if (null != authToken && !TokenUtils.isJwtToken(authToken)) {
            try {
                // Surrounding whitespace is trimmed before the lookup, and a null result leaves
                // the context unauthenticated rather than failing.
                Authentication authentication = accessTokensService.retrieveAuthentication(authToken.trim());
                if (null != authentication) {
                    log.debug("found serialized authentication context");
                    SecurityContextHolder.getContext().setAuthentication(authentication);
                }
            } catch (CredentialsExpiredException cee) {
                // Expiry is not rethrown: the request continues unauthenticated, carrying this
                // attribute set to true.
                request.setAttribute("Credentials has been expired", Boolean.TRUE);
            } catch (DataAccessException | IllegalArgumentException | IllegalStateException e) {
                // Only the exception type and message are logged, not the token itself.
                log.error(String.format("Error occurred during processing authentication token, type: %s, reason: %s ", e.getClass().getSimpleName(), e.getMessage()));
                throw new BadCredentialsException("Sorry, however credentials that you provided are invalid. If this issue is constantly repeated please contact your system administrator");
            }
        }
        // Reached whether or not authentication succeeded, except when BadCredentialsException was
        // thrown above.
        filterChain.doFilter(request, response);
    }

    private String getAuthToken(HttpServletRequest request) {
        String receivedAuthToken = request.getHeader(AUTHORIZATION);
        // The prefix match is case-sensitive and needs the trailing space, so "Bearer abc" yields
        // "abc" while "bearer abc" yields null. Only a masked ending of the header reaches the
        // debug log.
        if(receivedAuthToken != null && receivedAuthToken.startsWith("Bearer ")) {
            log.debug("found bearer token in headers that ends in: {}, trying to bind with session", getMaskedStringEnding(receivedAuthToken));
            return receivedAuthToken.substring("Bearer ".length());
        }
        return null;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
        // With context path "/app" the bypass applies only to DELETE "/app/tokens/revoke". Since
        // getRequestURI excludes the query string, any other path or method is filtered.
        String fullLogoutUrl = request.getContextPath() + "/tokens/revoke";
        return request.getMethod().equals(DELETE.name()) && request.getRequestURI().equals(fullLogoutUrl);
    }
}
