// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.message_processing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One run (attempt) of a message processing log; a retried message has several. The run steps
 * are fetched separately and added to runSteps.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "runSteps")
public class MessageProcessingLogRun implements Serializable {

    private String id;
    private String messageProcessingLogId;
    private Date runStart;
    private Date runStop;
    private String logLevel;
    private String overallState;
    private List<MessageProcessingLogRunStep> runSteps = new ArrayList<>();
}
