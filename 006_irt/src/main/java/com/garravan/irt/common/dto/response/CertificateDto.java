/*
 * Immutable record that gives callers a certificate's id, name, type, issued-to and issued-by
 * values, and expiration date.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.Certificate;
import com.garravan.irt.common.model.enumeration.CertificateType;

import java.util.Date;

public record CertificateDto(
        String id,
        String name,
        CertificateType certificateType,
        String issuedTo,
        String issuedBy,
        Date expirationDate
) {

    /**
     * Copies the values getter by getter in component order, with getType filling certificateType.
     * A null certificate throws NullPointerException at the first getter.
     */
    public static CertificateDto fromCertificate(Certificate certificate) {
        return new CertificateDto(
                certificate.getId(),
                certificate.getName(),
                certificate.getType(),
                certificate.getIssuedTo(),
                certificate.getIssuedBy(),
                certificate.getExpirationDate()
        );
    }
}
