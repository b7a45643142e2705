// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An interchange that no agreement matched.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class OrphanedInterchange extends AbstractInterchange {

    private String errorMessage;
}
