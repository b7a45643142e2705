// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.security;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An entry (certificate or key pair) of the tenant keystore.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class KeystoreEntry {

    private String alias;
    private String keyType;
    private String type;
    private String owner;
    private String issuer;
    private String serialNumber;
    private Date validNotBefore;
    private Date validNotAfter;
    private String lastModifiedBy;
    private Date lastModifiedTime;
}
