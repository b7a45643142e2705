/*
 * Tracks one polling pass over an integration object's messages: it holds the test run and
 * recording request owners, counts processed and skipped root entries, and keeps the skipped
 * entries. Polling code calls updateIntegrationPollingRequest for each polled message. That method
 * finds the owner by id and message type, updates that owner's counters and error, and stamps the
 * entry with its owner. Every counter change and every update call refreshes lastUpdateDate, even
 * when no owner matches.
 */
package com.garravan.irt.common.dto.wspolling;

import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.IntegrationObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Polling of the messages of one integration object for its test runs and recording requests.
 * Held in a shared cache under integrationObjectPollingRequestId while the polling runs.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class IntegrationObjectPollingRequest implements Serializable {

    /**
     * A random UUID is assigned at construction, so every instance gets its own id, including
     * those made with the no-args constructor.
     */
    private String integrationObjectPollingRequestId = UUID.randomUUID().toString();
    @ToString.Exclude
    private IntegrationObject integrationObject;
    private WsPollingStatus status = WsPollingStatus.IN_PROGRESS;
    private String errorMessage;
    /**
     * Set when the object is created; lastUpdateDate stays null until the first counter or update
     * call.
     */
    private Date creationDate = new Date();
    private Date lastUpdateDate;
    private List<TestRunPollingRequest> testRunPollingRequests = new ArrayList<>();
    private List<RecordingRequestPollingRequest> recordingRequestPollingRequests = new ArrayList<>();
    @ToString.Exclude
    private List<MessageEntryPollingRequest> skippedMessageEntryPollingRequests = new ArrayList<>();
    private int countOfProcessedRootMessageEntries;
    private int countOfSkippedRootMessageEntries;

    public IntegrationObjectPollingRequest(IntegrationObject integrationObject,
                                           List<TestRunPollingRequest> testRunPollingRequests,
                                           List<RecordingRequestPollingRequest> recordingRequestPollingRequests) {
        this.integrationObject = integrationObject;
        // The lists are copied, so later changes to the caller's lists do not reach this request;
        // a null list throws NullPointerException here.
        this.testRunPollingRequests = new ArrayList<>(testRunPollingRequests);
        this.recordingRequestPollingRequests = new ArrayList<>(recordingRequestPollingRequests);
    }

    public void incCountOfProcessedRootMessageEntries() {
        countOfProcessedRootMessageEntries++;
        lastUpdateDate = new Date();
    }

    public void incCountOfSkippedRootMessageEntries() {
        countOfSkippedRootMessageEntries++;
        lastUpdateDate = new Date();
    }

    /**
     * Registers one polled message with its owner: a test run for testing results, a recording
     * request otherwise. A successful expected testing result counts towards the test run's
     * required results; an error message, when given, is kept on the owner.
     */
    public void updateIntegrationPollingRequest(MessageEntryPollingRequest messageEntryPollingRequest,
                                                String ownerEntityId,
                                                ReceivedMessage.Type receivedMessageType,
                                                MessagePollingResult messagePollingResult,
                                                String errorMessage) {
        AbstractEntityPollingRequest ownerPollingRequest = findOwnerPollingRequest(ownerEntityId, receivedMessageType);
        // Stamped before the null check, so a message whose owner is unknown still counts as
        // activity.
        lastUpdateDate = new Date();
        if (ownerPollingRequest == null) {
            // With no matching owner, nothing is counted and the entry keeps its current owner id.
            return;
        }
        ownerPollingRequest.registerMessagePollingResult(messagePollingResult);
        // Only successful, expected testing results advance the polled count; recording messages
        // and unexpected results are counted by outcome above but never here. Example: a test run
        // that gets three successful expected results and one successful unexpected result ends
        // with a polled count of 3 and a successful count of 4.
        if (ReceivedMessage.Type.TESTING_RESULT.equals(receivedMessageType)
            && MessagePollingStatus.SUCCESSFUL.equals(messagePollingResult.getStatus())
            && !messagePollingResult.isUnexpectedTestRunResult()) {
            ownerPollingRequest.incCountOfPolledMessagesOrGroups();
        }
        if (errorMessage != null) {
            ownerPollingRequest.setErrorMessage(errorMessage);
        }
        // An owner already set on the entry is never overwritten, so the first owner that claims
        // an entry keeps it.
        if (messageEntryPollingRequest != null && messageEntryPollingRequest.getOwnerEntityId() == null) {
            messageEntryPollingRequest.setOwnerEntityId(ownerEntityId);
        }
    }

    private AbstractEntityPollingRequest findOwnerPollingRequest(String ownerEntityId, ReceivedMessage.Type receivedMessageType) {
        // Testing results search the test run owners; every other type, null included, searches
        // the recording request owners.
        List<? extends AbstractEntityPollingRequest> candidates = ReceivedMessage.Type.TESTING_RESULT.equals(receivedMessageType)
            ? testRunPollingRequests
            : recordingRequestPollingRequests;
        // StringUtils.equals treats two nulls as equal, so a null owner id matches an owner whose
        // entity id is null; if ids repeat, the first match wins.
        return candidates.stream()
            .filter(pollingRequest -> StringUtils.equals(pollingRequest.getEntityId(), ownerEntityId))
            .findFirst()
            .orElse(null);
    }
}
