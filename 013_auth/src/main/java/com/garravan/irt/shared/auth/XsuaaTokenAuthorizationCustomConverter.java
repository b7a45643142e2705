/*
 * Turns a validated JWT into an AuthenticationTokenWithPrincipalConfiguration that carries the
 * JWT, the local-scope authorities computed by the parent converter for the app id passed to it,
 * and the configured OAuth parameters.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.shared.auth.sso.CustomOAuthParameters;
import com.sap.cloud.security.spring.token.authentication.XsuaaTokenAuthorizationConverter;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.oauth2.jwt.Jwt;

/**
 * Custom converter to include authenticated user description in the authorization object.
 */
public class XsuaaTokenAuthorizationCustomConverter extends XsuaaTokenAuthorizationConverter {

    private final CustomOAuthParameters oAuthParams;

    public XsuaaTokenAuthorizationCustomConverter(String appId, CustomOAuthParameters oAuthParams) {
        super(appId);
        this.oAuthParams = oAuthParams;
    }

    @Override
    public AbstractAuthenticationToken convert(Jwt jwt) {
        return new AuthenticationTokenWithPrincipalConfiguration(jwt, localScopeAuthorities(jwt), oAuthParams);
    }
}
