// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.runtime_artifacts;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Why the deployment of a runtime artifact failed.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class IntegrationContentErrorInformation {

    private String id;
    private String errorMessage;
}
