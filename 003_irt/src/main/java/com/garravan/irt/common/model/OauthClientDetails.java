/*
 * Plain holder for OAuth client registration fields: scopes, grant types, redirect URI, token
 * validity values and auto-approve. It does not extend AbstractEntity, and it links to an
 * IrtOauthClient.
 */
package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OauthClientDetails {

    private String clientId;
    private String clientSecret;
    private String resourceIds;
    private String scope;
    private String grantTypes;
    private String redirectUri;
    private String authorities;
    private Integer accessTokenValidity;
    private Integer refreshTokenValidity;
    private String additionalInformation;
    private Boolean autoapprove;

    private IrtOauthClient irtOauthClient;
}
