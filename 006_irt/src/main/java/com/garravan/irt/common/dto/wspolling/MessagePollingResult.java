/*
 * Serializable, builder-made outcome of polling one message, which identifies the message by
 * external id, entry, interface, step and processing stage.
 */
package com.garravan.irt.common.dto.wspolling;

import com.garravan.irt.common.model.enumeration.MessageProcessingStage;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Outcome of polling one message; irtInsertedEntityId names the message or test run result
 * stored for it.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MessagePollingResult implements Serializable {

    private String externalId;
    private String messageEntryId;
    private String messageInterface;
    private Integer step;
    private Date startTime;
    private MessageProcessingStage messageProcessingStage;
    private MessagePollingStatus status;
    private String additionalMessage;
    private String irtInsertedEntityId;
    /**
     * Marks a result the owning test run did not ask for; IntegrationObjectPollingRequest then
     * leaves it out of the owner's polled count.
     */
    private boolean unexpectedTestRunResult;

    /**
     * Only SUCCESSFUL counts, and a null status gives false instead of throwing because the
     * constant is the receiver.
     */
    public boolean isSuccessful() {
        return MessagePollingStatus.SUCCESSFUL.equals(status);
    }
}
