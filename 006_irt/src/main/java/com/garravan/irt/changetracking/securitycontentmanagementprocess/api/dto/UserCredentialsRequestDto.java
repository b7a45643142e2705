/*
 * Holds a user-and-password credential submission of a given kind. Validation adds kind, user and
 * password to the inherited checks. encryptCredentials replaces the password with its encrypted
 * form in place, and getCredential returns the password field as it stands.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto;

import com.garravan.integration.cpi.entity.security.UserCredentialsKind;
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
public class UserCredentialsRequestDto extends SecurityContentSubmissionRequestDto {

    private UserCredentialsKind kind;
    private String user;
    @ToString.Exclude
    private String password;
    //This parameter is currently only relevant for the SAP SuccessFactors User Credentials
    private String companyId;

    @Override
    public void validate(Validator<IllegalArgumentException> validator) {
        super.validate(validator);
        validator.requireObjectIsNotNull(kind, "kind must be defined");
        validator.requireStringIsNotBlank(user, "user must be defined");
        validator.requireStringIsNotBlank(password, "password must be defined");

        // For example, this kind with a blank companyId adds a companyId error, while any other
        // kind accepts a missing companyId.
        if (kind == UserCredentialsKind.SUCCESS_FACTORS) {
            validator.requireStringIsNotBlank(companyId, "companyId must be defined");
        }
    }

    @Override
    public TrackedObjectType getObjectType() {
        return TrackedObjectType.USER_CREDENTIALS;
    }

    @Override
    public void encryptCredentials() {
        // Only the password is encrypted, and user and companyId stay as given.
        this.password = GarravanCipher.create().encrypt(this.password);
    }

    @Override
    public String getCredential() {
        return password;
    }

}
