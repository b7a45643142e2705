// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The last error recorded for an interchange.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ErrorDetails {

    private String interchangeId;
    private String errorCategory;
    private String errorInformation;
}
