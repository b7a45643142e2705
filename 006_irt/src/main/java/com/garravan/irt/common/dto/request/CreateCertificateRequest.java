/*
 * Certificate creation request with its own validate step; toString leaves out the password and
 * base64 content, so they never appear in its string form.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(exclude = {"password", "certificateBase64"})
public class CreateCertificateRequest {

    private String name;
    private String password;
    private String certificateBase64;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(
            IllegalArgumentException::new, true, "CreateCertificateRequest is not valid: "
        );

        validator.requireStringIsNotBlank(name, "name is required");
        validator.requireStringIsNotBlank(password, "password is required");
        // Name and password must be non-blank, but the certificate content is only checked for
        // null, so an empty string passes this check.
        validator.requireObjectIsNotNull(certificateBase64, "certificate file is required");

        // Every require call runs first, so a single IllegalArgumentException can report all of
        // the failed checks together.
        validator.throwIfAtLeastOneErrorRegistered();
    }
}
