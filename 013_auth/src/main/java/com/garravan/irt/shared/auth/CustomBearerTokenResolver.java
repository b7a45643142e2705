/*
 * Pulls a bearer token from the Authorization header, but only returns it when TokenUtils accepts
 * it as a JWT. Returning null for a missing header or a non-JWT token lets the request continue
 * without JWT authentication, so other mechanisms can handle it.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.shared.auth.utils.TokenUtils;

import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.security.oauth2.server.resource.web.BearerTokenResolver;

@Slf4j
public class CustomBearerTokenResolver implements BearerTokenResolver {

    private static final String BEARER_PREFIX = "Bearer";

    @Override
    public String resolve(HttpServletRequest request) {
        String authHeader = request.getHeader(HttpHeaders.AUTHORIZATION);
        // The check is null-safe, so a missing header goes to the final return.
        if (StringUtils.startsWithIgnoreCase(authHeader, BEARER_PREFIX)) {
            // The prefix has no trailing space, so "Bearer abc.def.ghi" yields "abc.def.ghi" after
            // trim, and "Bearerxyz" yields "xyz".
            String bearerToken = authHeader.substring(BEARER_PREFIX.length()).trim();
            if (!TokenUtils.isJwtToken(bearerToken)) {
                log.debug("Bearer token is not JWT. Probably OAuth2 client is used.");
                return null;
            }
            return bearerToken;
        }
        log.debug("Request doesn't have Bearer token to try it for JWT login");
        return null;
    }

}
