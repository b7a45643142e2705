/*
 * Carries one traced run step or attachment of a message processing log, with the ids needed to
 * match it to a recording or a test run. The run-step fields record where in the iflow the payload
 * was captured, including split and multicast indexes and whether it belongs to the first log or
 * is a log attachment. Because the class is Serializable, Java serialization of an instance needs
 * its field values, such as the recorded run step, to be serializable as well.
 */
package com.garravan.irt.hcp.integration.dto;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRunStep;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A traced run step or an attachment of a Cloud Integration message processing log, to be stored
 * by CpiMessageHandler as a recorded message or a test run result.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = {"payload", "traceMessageProperties", "recordedRunStep"})
public class CpiReceivedMessage implements ReceivedMessage, Serializable {

    private ReceivedMessage.Type type;
    private String externalId;
    private String messageId;
    private String groupId;
    private String outboundGroupId;
    private String webAppId;
    private Direction direction;
    private MessageProcessingStage stage;
    private String orderNum;
    private Date remoteProcessingDate;
    private String recordingRequestId;
    private String testRunId;
    private String inboundMessageId;
    private byte[] payload;
    private List<RunStepProperty> traceMessageProperties;
    // Cloud Integration run step
    private String messageProcessingLogId;
    private String runId;
    private String modelStepId;
    private String stepName;
    private Integer childCount;
    private String branchId;
    private String activity;
    private Integer splitIndex;
    private Integer multicastIndex;
    private String garravanSplitIndex;
    private String garravanMulticastIndex;
    private String iflowTechnicalName;
    private boolean relatesToFirstMpl;
    private boolean mplAttachment;
    private boolean groupCanHaveMplAttachments;
    private boolean lastTestRunResult;
    private String firstModelStepIdOfSenderScenario;
    // Excluded from toString together with the payload and the trace properties, which keeps large
    // content out of log lines.
    private MessageProcessingLogRunStep recordedRunStep;
    // Set by the handler
    private String irtInsertedEntityId;
    private boolean unexpectedTestRunResult;

    // Creates the list on first read so callers can add properties without a null check; the
    // stored list itself is returned, so adding to it changes this message.
    public List<RunStepProperty> getTraceMessageProperties() {
        if (traceMessageProperties == null) {
            traceMessageProperties = new ArrayList<>();
        }
        return traceMessageProperties;
    }

    @Override
    public MessageProcessingStage getStage() {
        // An unset stage reads as NONE, so getStage never returns null even while the field is
        // still null.
        return stage != null ? stage : MessageProcessingStage.NONE;
    }
}
