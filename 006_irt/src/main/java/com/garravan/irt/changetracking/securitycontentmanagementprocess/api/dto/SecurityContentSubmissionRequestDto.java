/*
 * Base for requests that submit a credential. It adds an optional description and the hooks to
 * encrypt and read that credential.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonTypeInfo(
    use = JsonTypeInfo.Id.DEDUCTION
)
@JsonSubTypes({
    // With deduction, Jackson picks the listed subtype whose properties match the JSON fields, so
    // each type needs a property set that tells it apart.
    @JsonSubTypes.Type(value = UserCredentialsRequestDto.class),
    @JsonSubTypes.Type(value = SecureParameterRequestDto.class),
    @JsonSubTypes.Type(value = OAuth2ClientCredentialsRequestDto.class)
})
public abstract class SecurityContentSubmissionRequestDto extends SecurityContentRequestDto {

    private String description;

    public abstract void encryptCredentials();

    public abstract String getCredential();
}
