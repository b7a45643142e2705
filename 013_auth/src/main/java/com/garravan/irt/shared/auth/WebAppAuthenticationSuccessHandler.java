/*
 * Completes a successful login by issuing an opaque access token. The principal is rebuilt as an
 * IrtAuthenticationToken of account type IRT_USER and stored through AccessTokensService, and the
 * returned token is sent back in the Authorization header as "Bearer <token>". The override does
 * not call the parent, so no saved-request redirect happens.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.common.model.IrtAuthenticationToken;
import com.garravan.irt.common.model.auth.User;
import com.garravan.irt.common.model.enumeration.AccountType;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;

import static org.springframework.http.HttpHeaders.AUTHORIZATION;

/**
 * Institutes new token for successfully authenticated user and appends it as value of "Authorization" header to following response.
 */
public class WebAppAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

    private final AccessTokensService accessTokensService;

    public WebAppAuthenticationSuccessHandler(AccessTokensService accessTokensService) {
        this.accessTokensService = accessTokensService;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,
                                        HttpServletResponse response,
                                        Authentication authentication) {
        // The principal must be the common-model User, because its organization id is copied; any
        // other principal type fails this cast.
        User principal = (User) authentication.getPrincipal();
        IrtAuthenticationToken updatedAuth = new IrtAuthenticationToken(principal.getUsername(),
                                                                        principal.getOrganizationId(),
                                                                        authentication.getAuthorities(),
                                                                        AccountType.IRT_USER);
        // Removes any leftover authentication exception attribute from the session before the
        // token is issued.
        clearAuthenticationAttributes(request);
        String authToken = accessTokensService.storeToken(updatedAuth);
        response.setHeader(AUTHORIZATION, "Bearer " + authToken);
    }
}
