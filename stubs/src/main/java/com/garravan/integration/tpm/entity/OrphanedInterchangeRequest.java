// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A search for orphaned interchanges started from leftBoundDate on (and before rightBoundDate,
 * when set).
 */
@Getter
@ToString
public class OrphanedInterchangeRequest {

    private final Date leftBoundDate;
    @Setter
    private Date rightBoundDate;

    public OrphanedInterchangeRequest(Date leftBoundDate) {
        this.leftBoundDate = leftBoundDate;
    }
}
