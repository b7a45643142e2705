// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.security;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class OAuth2ClientCredentials extends SecurityContent {

    private String tokenServiceUrl;
    private String clientId;
    private String clientAuthentication;
    private String scope;
    private String scopeContentType;
    private String resource;
    private String audience;
}
