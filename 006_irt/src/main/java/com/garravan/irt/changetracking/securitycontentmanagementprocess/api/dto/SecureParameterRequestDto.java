/*
 * Holds a single secure-parameter submission. Validation requires the value on top of the
 * inherited fields. encryptCredentials replaces it with its encrypted form, and getCredential
 * returns whichever form the field currently holds.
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
public class SecureParameterRequestDto extends SecurityContentSubmissionRequestDto {

    /**
     * Kept out of toString, while callSuper still prints the parent's description.
     */
    @ToString.Exclude
    private String secureParam;

    @Override
    public void validate(Validator<IllegalArgumentException> validator) {
        super.validate(validator);
        validator.requireStringIsNotBlank(secureParam, "secureParam must be defined");
    }

    @Override
    public TrackedObjectType getObjectType() {
        return TrackedObjectType.SECURE_PARAMETER;
    }

    @Override
    public void encryptCredentials() {
        // Replaces the field in place, so this should run once per request object.
        this.secureParam = GarravanCipher.create().encrypt(this.secureParam);
    }

    @Override
    public String getCredential() {
        return secureParam;
    }

}
