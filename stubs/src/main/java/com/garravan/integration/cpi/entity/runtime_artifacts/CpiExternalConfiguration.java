// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.runtime_artifacts;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An externalized parameter of an iflow with its configured value.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CpiExternalConfiguration {

    private String parameterKey;
    private String parameterValue;
    private String dataType;
}
