// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What failed and orphaned interchanges have in common: the monitoring id is the message
 * processing log that handled the interchange.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public abstract class AbstractInterchange {

    private String id;
    private String monitoringId;
    private Date startedAt;
    private String overallStatus;
}
