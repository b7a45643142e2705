/*
 * Builds a UsernamePasswordAuthenticationToken either from OIDC user claims or from an existing
 * JWT authentication, using claim names configured in CustomOAuthParameters with the defaults
 * "sub", "roles" and "name". On the OIDC path the username gets an optional postfix and roles are
 * prefixed with "ROLE_". On the JWT path the principal and authorities come from the token, and
 * the display name falls back to given and family names, then to the username. Either way the
 * credentials are a fixed placeholder and the display name is stored in a details map under
 * "name".
 */
package com.garravan.irt.shared.auth.sso;

import com.garravan.irt.framework.util.AuthorizationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.lang.Nullable;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

/**
 * Extracts basic authentication token from JWT tokens received from OAuth identity providers.
 */
@Slf4j
public class AuthenticationTokenExtractor {

    /**
     * Claim read for the username when no username mapping is configured.
     */
    private static final String DEFAULT_USERNAME_MAPPING_KEY = "sub";
    public static final String DEFAULT_ROLES_MAPPING_KEY = "roles";
    public static final String DISPLAY_NAME_CLAIM_MAPPING = "name";
    /**
     * Separates several claim names within one display-name mapping.
     */
    public static final String PROPERTY_DELIMITER_CHAR = ",";

    private final CustomOAuthParameters oAuthParameters;

    public AuthenticationTokenExtractor(CustomOAuthParameters parameters) {
        this.oAuthParameters = parameters;
    }

    /**
     * A missing username claim aborts with BadCredentialsException, while missing roles just give
     * an empty authority list.
     */
    public UsernamePasswordAuthenticationToken extract(OidcUser openIdUser) {
        Map<String, Object> claims = openIdUser.getClaims();
        String username = determineUsername(claims);
        String displayName = determineDisplayName(claims);
        Collection<GrantedAuthority> roles = determineRoles(claims);
        UsernamePasswordAuthenticationToken receivedUser = new UsernamePasswordAuthenticationToken(username, "masked_credentials", roles);
        HashMap<String, String> authenticationDetails = new HashMap<>();
        authenticationDetails.put(DISPLAY_NAME_CLAIM_MAPPING, displayName);
        receivedUser.setDetails(authenticationDetails);
        return receivedUser;
    }

    /**
     * Unlike the OIDC path, the principal name and authorities come straight from the JWT token,
     * so no email postfix or ROLE_ prefixing is applied here.
     */
    public UsernamePasswordAuthenticationToken extract(JwtAuthenticationToken jwtAuthenticationToken) {
        UsernamePasswordAuthenticationToken receivedUser = new UsernamePasswordAuthenticationToken(AuthorizationUtils.getPrincipalName(jwtAuthenticationToken), "masked_credentials", jwtAuthenticationToken.getAuthorities());
        HashMap<String, String> authenticationDetails = new HashMap<>();
        // The display name falls back to the principal name of the newly built token when no claim
        // yields one.
        authenticationDetails.put(DISPLAY_NAME_CLAIM_MAPPING, extractDisplayNameFromJwtToken(jwtAuthenticationToken.getToken(), AuthorizationUtils.getPrincipalName(receivedUser)));
        receivedUser.setDetails(authenticationDetails);
        log.debug("extracted user: {}", receivedUser);
        return receivedUser;
    }

    /**
     * Uses only the configured username mapping, with no "sub" default and no postfix, and returns
     * null instead of throwing when the claim is absent.
     */
    public String determineUsernameIfPresent(Map<String, Object> claims) {
        String usernameMapping = determineUsernameKey();
        return (String) claims.get(usernameMapping);
    }

    private String extractDisplayNameFromJwtToken(Jwt token, String username) {
        Map<String, Object> claims = token.getClaims();
        String displayName = determineDisplayName(claims);
        // Falls back to given and family names, so "Ada" and "Lovelace" give "Ada Lovelace". With
        // both absent the format yields a single space, which is blank, so the username fallback
        // below applies.
        if (StringUtils.isBlank(displayName)) {
            displayName = String.format("%s %s", claims.getOrDefault("given_name", ""), claims.getOrDefault("family_name", ""));
        }
        if (StringUtils.isBlank(displayName)) {
            log.warn("Couldn't find mapping for displayed name. Configure 'irt.sso.claims-mapping.display-name' parameter properly to get not empty result. Available claims: {}", claims);
            displayName = username;
        }
        return displayName;
    }

    private Collection<GrantedAuthority> determineRoles(Map<String, Object> claims) {
        String rolesKey = determineRolesKey();
        // The roles claim is read as a list of strings, and an absent claim becomes an empty
        // authority list.
        @SuppressWarnings("unchecked")
        List<String> receivedAuthorities = (List<String>) claims.get(rolesKey);
        return transformToAuthorities(receivedAuthorities);
    }

    private String determineRolesKey() {
        String rolesKey = oAuthParameters.getRolesMapping();
        // isEmpty treats both null and "" as unset, falling back to "roles".
        if (StringUtils.isEmpty(rolesKey)) {
            rolesKey = DEFAULT_ROLES_MAPPING_KEY;
        }
        return rolesKey;
    }

    private String determineDisplayName(Map<String, Object> claims) {
        String displayNameKey = determineDisplayNameMapping();
        // A mapping containing a comma is treated as several claims joined by spaces.
        if (displayNameKey.contains(PROPERTY_DELIMITER_CHAR)) {
            return processCompoundDisplayNameMapping(claims, displayNameKey);
        }
        // An absent single claim gives an empty string, which the JWT path treats as blank.
        return (String) claims.getOrDefault(displayNameKey, "");
    }

    private String processCompoundDisplayNameMapping(Map<String, Object> claims, String usernameKey) {
        // Example: mapping "given_name, family_name" with only given_name "Ada" present appends
        // "Ada " and " ", and the final trim leaves "Ada". If no listed claim exists the result is
        // empty.
        String[] multipleProperties = usernameKey.split(PROPERTY_DELIMITER_CHAR);
        StringBuilder accumulator = new StringBuilder();
        for (String singleProperty : multipleProperties) {
            String trimmedMappingName = singleProperty.trim();
            accumulator.append(claims.getOrDefault(trimmedMappingName, "")).append(" ");
        }
        return accumulator.toString().trim();
    }

    private String determineDisplayNameMapping() {
        String displayNameClaimMapping = oAuthParameters.getDisplayNameClaimMapping();
        if (StringUtils.isEmpty(displayNameClaimMapping)) {
            displayNameClaimMapping = DISPLAY_NAME_CLAIM_MAPPING;
        }
        return displayNameClaimMapping;
    }

    private String determineUsername(Map<String, Object> claims) {
        String usernameMapping = determineUsernameKeyWithDefaultOption();
        String username = (String) claims.get(usernameMapping);
        // Rejects both a missing claim and an empty string.
        if (StringUtils.isEmpty(username)) {
            throw new BadCredentialsException("SSO setup is configured incorrectly. It's not possible to determine username from received mapping");
        }
        // The postfix is appended verbatim, so "jdoe" with postfix "-ext" becomes "jdoe-ext"; a
        // blank postfix is ignored.
        if (StringUtils.isNotBlank(oAuthParameters.getEmailPostfix())) {
            username += oAuthParameters.getEmailPostfix();
        }
        return username;
    }

    private String determineUsernameKeyWithDefaultOption() {
        String usernameMapping = oAuthParameters.getUsernameClaimsMapping();
        if (StringUtils.isEmpty(usernameMapping)) {
            usernameMapping = DEFAULT_USERNAME_MAPPING_KEY;
        }
        return usernameMapping;
    }

    private String determineUsernameKey()  {
        return oAuthParameters.getUsernameClaimsMapping();
    }

    /**
     * Each role is prefixed with "ROLE_", so "admin" becomes "ROLE_admin". The intersection cast
     * makes the lambda serializable along with the token holding it.
     */
    private List<GrantedAuthority> transformToAuthorities(@Nullable List<String> receivedAuthorities) {
        if (receivedAuthorities == null) {
            return Collections.emptyList();
        }
        ArrayList<GrantedAuthority> result = new ArrayList<>();
        for (String receivedAuthority : receivedAuthorities) {
            result.add((GrantedAuthority & Serializable) () -> "ROLE_" +  receivedAuthority);
        }
        return result;
    }
}
