/*
 * Mutable carrier of one received message, built with the builder or with the no-args or all-args
 * constructor. JmsReceiverRoute fills it from JMS headers and body and leaves rootMessageId,
 * groupId and caption for later code. toString omits payload, so logging an instance prints no
 * bytes.
 */
package com.garravan.irt.pro.integration.jms;

import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A message of a PI/PO system as the product receives it: from the agent component's JMS queue or
 * polled from the adapter engine, with the ids that place it in its message group.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString(exclude = "payload")
public class ProReceivedMessage {

    private String messageId;
    private String messageKey;
    private String parentId;
    private String rootMessageId;
    private String groupId;
    private String messageInterface;
    private MessageProcessingStage messageProcessingStage;
    private String caption;
    private Date startTime;
    private String organizationId;
    private String webApplicationId;
    private byte[] payload;
    /**
     * Builds that never call headers() get an empty map instead of null.
     */
    @Builder.Default
    private Map<String, Object> headers = new HashMap<>();
}
