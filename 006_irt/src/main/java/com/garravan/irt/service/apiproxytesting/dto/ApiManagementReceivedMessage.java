/*
 * Mutable carrier with Lombok accessors for an API proxy response. Its stage is always NONE, and
 * its inbound message id is taken from the attached inbound message. toString leaves out the
 * payload, test run and inbound message, so logging it prints neither payload bytes nor the full
 * related objects.
 */
package com.garravan.irt.service.apiproxytesting.dto;

import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The response of an API proxy to a replayed inbound message, to be stored as a test run result.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = {"payload", "testRun", "inboundMessage"})
public class ApiManagementReceivedMessage implements ReceivedMessage {

    private ReceivedMessage.Type type;
    private TestRun testRun;
    private Message inboundMessage;
    private byte[] payload;
    // Starts empty, so the handler can stream the headers without a null check unless a caller
    // sets null.
    private Map<String, String> headers = new HashMap<>();
    // Set by the handler
    private String irtInsertedEntityId;

    @Override
    public MessageProcessingStage getStage() {
        return MessageProcessingStage.NONE;
    }

    @Override
    public String getInboundMessageId() {
        // Null when no inbound message is attached; the handler then searches with a null inbound
        // message id.
        return inboundMessage != null ? inboundMessage.getId() : null;
    }
}
