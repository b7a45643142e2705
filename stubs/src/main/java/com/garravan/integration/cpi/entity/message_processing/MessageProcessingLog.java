// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.message_processing;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A message processing log (MPL). Two logs are equal when they have the same message GUID, so the
 * same log fetched by several queries counts once.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@ToString(exclude = "runs")
public class MessageProcessingLog {

    @EqualsAndHashCode.Include
    private String messageGuid;
    private String correlationId;
    private String applicationMessageId;
    private String applicationMessageType;
    private String integrationFlowName;
    private String status;
    private String customStatus;
    private String logLevel;
    private Date logStart;
    private Date logEnd;
    private String sender;
    private String receiver;
    private String alternateWebLink;
    private List<CustomHeaderProperty> customHeaderProperties = new ArrayList<>();
    // Filled in by the caller from MessageProcessingLogClient.getRunsMetadata.
    private List<MessageProcessingLogRun> runs;
}
