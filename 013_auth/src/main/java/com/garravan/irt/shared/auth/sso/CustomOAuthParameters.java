/*
 * Holds SSO settings bound from properties under "irt.sso": logout settings, free-form custom
 * properties and a claims mapping. The mapping entries username, email-postfix, display-name and
 * roles are exposed through dedicated getters that return null when an entry is unset.
 */
package com.garravan.irt.shared.auth.sso;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Common properties for different OAuth providers
 */
@Data
@ConfigurationProperties(prefix = "irt.sso")
public class CustomOAuthParameters {

    public static final String USERNAME_KEY = "username";
    public static final String EMAIL_POSTFIX = "email-postfix";
    public static final String DISPLAY_NAME_KEY = "display-name";
    public static final String ROLES_KEY = "roles";

    private LogoutSettings logout;

    private Map<String, String> customProperties = new HashMap<>();

    private Map<String, String> claimsMapping = new HashMap<>();

    /**
     * Any non-empty custom properties map switches the custom deployment flow on.
     */
    public boolean isCustomDeploymentFlowEnabled() {
        return !customProperties.isEmpty();
    }

    public String getUsernameClaimsMapping() {
        return claimsMapping.get(USERNAME_KEY);
    }

    public String getEmailPostfix() {
        return claimsMapping.get(EMAIL_POSTFIX);
    }

    public String getDisplayNameClaimMapping() {
        return claimsMapping.get(DISPLAY_NAME_KEY);
    }

    public String getRolesMapping() {
        return claimsMapping.get(ROLES_KEY);
    }


}
