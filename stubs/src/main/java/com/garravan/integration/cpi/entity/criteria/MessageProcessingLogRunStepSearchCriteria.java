// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.criteria;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What to fetch with the trace message of a run step: its properties (headers and exchange
 * properties) only when asked for.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MessageProcessingLogRunStepSearchCriteria {

    private boolean initTraceMessageProperties;
}
