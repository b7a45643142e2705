/*
 * Carries an OAuth2 client-credentials submission. Jackson deduction picks it when its
 * token-service fields appear in the JSON. validate adds four required fields to the inherited
 * checks. encryptCredentials swaps the client secret for its encrypted form in place, which
 * getCredential then returns.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.util.cipher.GarravanCipher;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString(callSuper = true)
public class OAuth2ClientCredentialsRequestDto extends SecurityContentSubmissionRequestDto {

    private String tokenServiceUrl;
    private String clientId;
    /**
     * Leaves the secret out of the generated toString, including wherever the object is logged.
     */
    @ToString.Exclude
    private String clientSecret;
    private String clientAuthentication;
    private String scope;
    private String scopeContentType;
    private String resource;
    private String audience;

    @Override
    public void validate(Validator<IllegalArgumentException> validator) {
        super.validate(validator);
        // scope, scopeContentType, resource and audience are not checked, so they may be null or
        // blank.
        validator.requireStringIsNotBlank(tokenServiceUrl, "tokenServiceUrl must be defined");
        validator.requireStringIsNotBlank(clientId, "clientId must be defined");
        validator.requireStringIsNotBlank(clientSecret, "clientSecret must be defined");
        validator.requireStringIsNotBlank(clientAuthentication, "clientAuthentication must be defined");
    }

    @Override
    public TrackedObjectType getObjectType() {
        return TrackedObjectType.OAUTH2_CLIENT_CREDENTIALS;
    }

    @Override
    public void encryptCredentials() {
        // Overwrites the plain value in place, so a second call would encrypt text that is already
        // encrypted.
        this.clientSecret = GarravanCipher.create().encrypt(this.clientSecret);
    }

    @Override
    public String getCredential() {
        return clientSecret;
    }

}
