/*
 * Serializable record of one polled message entry, built through static factories rather than bare
 * setters. The general factory sets every field. The shorter overloads pass null for run id and
 * runtime location. The skipped-entry factories fix rootEntry to true, the owner to null and the
 * status to SKIPPED, and add an explanation. messagePollingResults gathers the outcome of each
 * message polled from the entry, and the static check scans those outcomes across many entries.
 */
package com.garravan.irt.common.dto.wspolling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One polled message entry (a Cloud Integration message processing log or a B2B interchange) and
 * the owner (test run or recording request) it was given to. Kept in a Hazelcast map by entry id,
 * so an entry is handed out only once.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MessageEntryPollingRequest implements Serializable {

    private String messageEntryId;
    private String integrationObjectId;
    private boolean rootEntry;
    private String ownerEntityId;
    private MessageEntryPollingRequestStatus status;
    private String runId;
    private Date startTime;
    private String runtimeLocationId;
    private String additionalMessage;
    /**
     * Starts empty for every instance, the factories included, so the stream in the check never
     * meets a null list unless a setter puts one there.
     */
    private List<MessagePollingResult> messagePollingResults = new ArrayList<>();

    public static MessageEntryPollingRequest create(String messageEntryId,
                                                    String integrationObjectId,
                                                    boolean rootEntry,
                                                    String ownerEntityId,
                                                    MessageEntryPollingRequestStatus status,
                                                    String runId,
                                                    Date startTime,
                                                    String runtimeLocationId) {
        // Built through setters on a no-args instance, so the list initializer above still
        // applies.
        MessageEntryPollingRequest request = new MessageEntryPollingRequest();
        request.setMessageEntryId(messageEntryId);
        request.setIntegrationObjectId(integrationObjectId);
        request.setRootEntry(rootEntry);
        request.setOwnerEntityId(ownerEntityId);
        request.setStatus(status);
        request.setRunId(runId);
        request.setStartTime(startTime);
        request.setRuntimeLocationId(runtimeLocationId);
        return request;
    }

    /**
     * B2B interchanges have no run and no runtime location.
     */
    public static MessageEntryPollingRequest create(String messageEntryId,
                                                    String integrationObjectId,
                                                    boolean rootEntry,
                                                    String ownerEntityId,
                                                    MessageEntryPollingRequestStatus status,
                                                    Date startTime) {
        // Delegates with null run id and runtime location, so all construction runs through the
        // eight-argument factory.
        return create(messageEntryId, integrationObjectId, rootEntry, ownerEntityId, status, null, startTime, null);
    }

    public static MessageEntryPollingRequest createForSkippedRootEntryForCpi(String messageEntryId,
                                                                             String integrationObjectId,
                                                                             String runId,
                                                                             String additionalMessage,
                                                                             Date startTime,
                                                                             String runtimeLocationId) {
        // The owner is null because no owner took the entry, and rootEntry is true because only
        // root entries are marked skipped here.
        MessageEntryPollingRequest request = create(
            messageEntryId, integrationObjectId, true, null, MessageEntryPollingRequestStatus.SKIPPED, runId, startTime, runtimeLocationId
        );
        // Set after creation because the general factory has no parameter for the explanation.
        request.setAdditionalMessage(additionalMessage);
        return request;
    }

    public static MessageEntryPollingRequest createForSkippedRootEntryForB2BScenario(String messageEntryId,
                                                                                     String integrationObjectId,
                                                                                     String additionalMessage,
                                                                                     Date startTime) {
        // Reuses createForSkippedRootEntryForCpi with null run id and runtime location, so a B2B
        // skipped entry differs from the Cpi one only in those two fields.
        return createForSkippedRootEntryForCpi(messageEntryId, integrationObjectId, null, additionalMessage, startTime, null);
    }

    /**
     * True when any message of the given entries was stored successfully.
     */
    public static boolean checkIfAtLeastOneMessageWasDownloadedSuccessfully(Collection<MessageEntryPollingRequest> messageEntryPollingRequests) {
        // Flattens the results of all entries and stops at the first successful one; an empty
        // collection, or entries with no results, give false. Example: entries holding only FAILED
        // and MESSAGE_ALREADY_EXISTS results give false. A null collection throws.
        return messageEntryPollingRequests.stream()
            .flatMap(messageEntryPollingRequest -> messageEntryPollingRequest.getMessagePollingResults().stream())
            .anyMatch(MessagePollingResult::isSuccessful);
    }
}
