// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.runtime_artifacts;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A deployed (runtime) artifact. The status is STARTING, STARTED, STOPPING or ERROR.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class IntegrationContent {

    private String id;
    private String version;
    private String name;
    private String type;
    private String deployedBy;
    private Date deployedOn;
    private String status;
    // runtime location of an edge integration cell deployment; blank for the cloud runtime
    private String runtimeLocationId;
}
