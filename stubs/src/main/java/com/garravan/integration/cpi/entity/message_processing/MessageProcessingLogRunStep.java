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
 * A step of a run: the model step (flow element) it executed and, when the log level is TRACE,
 * the id of the trace message written there. messageProcessingLogId and relatesToFirstMpl are
 * filled in by the caller.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MessageProcessingLogRunStep implements Serializable {

    private String runId;
    private Integer childCount;
    private String modelStepId;
    private String activity;
    private String branchId;
    private Date stepStart;
    private Date stepStop;
    private String status;
    private String traceId;
    private String messageProcessingLogId;
    private boolean relatesToFirstMpl;

    /**
     * The message as traced at a run step: its id (for the payload) and its properties.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @ToString
    public static class TraceMessage implements Serializable {

        private String traceId;
        private String mimeType;
        private Long payloadSize;
        private Date processingDate;
        private List<MessageRunStepProperty> properties = new ArrayList<>();
    }
}
