/*
 * Holds one B2B scenario interchange payload together with the ids that tie it to a recording
 * request or a test run, as a Lombok bean filled through its setters.
 */
package com.garravan.irt.hcp.integration.dto;

import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A payload of a B2B scenario interchange, to be stored by B2BScenarioMessageHandler as a recorded
 * message or a test run result.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "payload")
public class B2BScenarioMessage implements ReceivedMessage {

    private ReceivedMessage.Type type;
    private String externalId;
    private String groupId;
    private String outboundGroupId;
    private String webAppId;
    private Direction direction;
    private String orderNum;
    private Date remoteProcessingDate;
    private String recordingRequestId;
    private String testRunId;
    private String inboundMessageId;
    private B2BScenarioObjectData b2BScenarioObjectData;
    /**
     * Left out of toString, so logging the message never prints the raw interchange bytes.
     */
    private byte[] payload;
    // Set by the handler
    private String irtInsertedEntityId;
    /**
     * Only a flag, with no link to which result was expected; it defaults to false until the
     * handler sets it.
     */
    private boolean unexpectedTestRunResult;

    /**
     * Interchange payloads carry no processing stage.
     */
    @Override
    public MessageProcessingStage getStage() {
        return MessageProcessingStage.NONE;
    }
}
