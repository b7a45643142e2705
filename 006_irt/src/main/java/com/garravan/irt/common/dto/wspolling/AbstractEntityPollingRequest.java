/*
 * Serializable status and counters shared by test run and recording request polling.
 * IntegrationObjectPollingRequest calls registerMessagePollingResult for every polled message, but
 * calls incCountOfPolledMessagesOrGroups only for successful expected testing results, so the
 * totals can differ.
 */
package com.garravan.irt.common.dto.wspolling;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Polling state of one owner of polled messages (a test run or a recording request): how many
 * messages or groups it still needs and how many it got.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public abstract class AbstractEntityPollingRequest implements Serializable {

    private String entityId;
    private WsPollingStatus status = WsPollingStatus.IN_PROGRESS;
    private String errorMessage;
    private boolean finished;
    private int countOfRequiredForPollingMessagesOrGroups;
    private int countOfPolledMessagesOrGroups;
    private int countOfSuccessfullyPolledMessages;
    private int countOfFailedMessages;

    /**
     * Protected, so only subclasses set the id, taken from their test run or recording request.
     */
    protected AbstractEntityPollingRequest(String entityId) {
        this.entityId = entityId;
    }

    public void incCountOfPolledMessagesOrGroups() {
        countOfPolledMessagesOrGroups++;
    }

    /**
     * Counts one polled message by its outcome.
     */
    public void registerMessagePollingResult(MessagePollingResult messagePollingResult) {
        // A null status, MESSAGE_ALREADY_EXISTS and NO_NEED_TO_DOWNLOAD match neither branch and
        // leave both counters unchanged; a null result throws here.
        if (MessagePollingStatus.SUCCESSFUL.equals(messagePollingResult.getStatus())) {
            countOfSuccessfullyPolledMessages++;
        } else if (MessagePollingStatus.FAILED.equals(messagePollingResult.getStatus())) {
            countOfFailedMessages++;
        }
    }
}
