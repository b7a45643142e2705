package com.garravan.irt.shared.auth.sso;

import lombok.Data;

/**
 * Logout at the identity provider, bound from irt.sso.logout.*.
 */
@Data
public class LogoutSettings {

    /**
     * End-session endpoint of the identity provider; SSO users are sent there after revoking.
     */
    private String url;

    /**
     * Where the identity provider returns after logout; added as post_logout_redirect_uri when set.
     */
    private String redirectUrl;
}
