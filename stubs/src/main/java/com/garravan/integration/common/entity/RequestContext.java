// Stand-in for the SAP client library (com.garravan.integration, not served): plain data.
package com.garravan.integration.common.entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Everything a client needs to call one system: where and as whom to connect, how to sign in and
 * which runtime location to address.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = {"certificate", "certificatePassword", "clientSecret", "idpApiClientSecret", "samlResponseSigner"})
public class RequestContext {

    private ConnectionProperties connectionProperties;
    private Platform platform;
    private CloudPlatformType cloudPlatformType;
    // Key of the cached HTTP client (rest template wrapper) used for this context.
    private String restTemplateWrapperKey;
    private String garravanAgentId;

    private AuthenticationType authenticationType;
    private WebApiAccessMode webApiAccessMode;
    private String loginPageUrl;
    private String ssoUrl;
    private String samlUrl;
    private SamlResponseSigner samlResponseSigner;
    private String idpName;
    private String idpApiClientId;
    private String idpApiClientSecret;

    private String oauthUrl;
    private String clientId;
    private String clientSecret;

    // SAP Passport key store and its (decrypted) password.
    private byte[] certificate;
    private String certificatePassword;

    private String defaultRuntimeLocationId;
    private String runtimeLocationId;
    private String edgeCloudConnectorLocationId;
    private boolean onPremiseEdgeSystem;

    // Web API calls go through the customer's own identity provider instead of the S-user login.
    public boolean isUseCustomIdp() {
        return WebApiAccessMode.CUSTOM_IDP == webApiAccessMode;
    }
}
