/*
 * Holds an organization's uploaded key store as raw bytes plus an encrypted password, with
 * subject, issuer and expiry kept for display; the name serves as the entity title.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.CertificateType;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An uploaded certificate (key store) of an organization, e.g. for SAP Passport.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = {"content", "password"})
public class Certificate extends AbstractEntity {

    private String organizationId;
    private String name;
    private CertificateType type;
    private String issuedTo;
    private String issuedBy;
    private Date expirationDate;
    // Raw key store bytes, kept out of toString together with the password.
    private byte[] content;
    // Stored encrypted.
    private String password;

    @Override
    public String getEntityTitle() {
        return name;
    }
}
