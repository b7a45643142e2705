// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Administrative data of a TPM object (e.g. an agreement).
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class TpmObjectMetadata {

    private String id;
    private String version;
    private String createdBy;
    private Date createdAt;
    private String modifiedBy;
    private Date modifiedAt;
}
