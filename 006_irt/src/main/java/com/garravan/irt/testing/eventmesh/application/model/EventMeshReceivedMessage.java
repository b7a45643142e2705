/*
 * Holds one event mesh message together with the recording request or test run context needed to
 * persist it. The handler picks its processing path from type.
 */
package com.garravan.irt.testing.eventmesh.application.model;

import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Setter
@ToString(exclude = "payload")
public class EventMeshReceivedMessage implements ReceivedMessage, Serializable {

    ReceivedMessage.Type type;

    String groupId;

    /**
     * Filled in by the handler with the id of the stored test run result, once that result has
     * been saved.
     */
    String irtInsertedEntityId;

    /**
     * Raw message bytes, left out of toString so that logging this object does not print them.
     */
    byte[] payload;

    Direction direction;

    RecordingRequest recordingRequest;

    TestRun testRun;

    String correlationId;

    String topic;

    String externalId;

    String testRunId;

    String inboundMessageId;

    String recordingRequestId;

    String orderNumber;

    String messageProcessingLogId;

    /**
     * Fixed at NONE, whatever the other fields hold.
     */
    @Override
    public MessageProcessingStage getStage() {
        return MessageProcessingStage.NONE;
    }
}
