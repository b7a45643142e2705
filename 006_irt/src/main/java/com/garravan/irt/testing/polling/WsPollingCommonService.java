/*
 * Base class for each cloud platform's polling service, holding the DAOs, mapper and caches they
 * share. In one polling round a subclass first filters its recording request and test run polling
 * requests, marking duplicates and owners with nothing left to receive as skipped and finished.
 * defineLeftBoundDate relies on the statuses those filters set, so it must run after them. After a
 * group of message entries has been polled, checkIfAllMessagesInTheGroupWereDownloadedSuccessfully
 * gathers the stored entity ids and reports whether any message failed.
 */
package com.garravan.irt.testing.polling;

import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequest;
import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.common.dto.wspolling.MessagePollingStatus;
import com.garravan.irt.common.dto.wspolling.RecordingRequestPollingRequest;
import com.garravan.irt.common.dto.wspolling.TestRunPollingRequest;
import com.garravan.irt.common.dto.wspolling.WsPollingStatus;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.hazelcast.core.HazelcastInstance;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

/**
 * What the polling services of the cloud platforms share: the filtering of the owners (recording
 * requests and test runs) of one polling round, its left bound and the check of a polled group.
 */
public abstract class WsPollingCommonService {

    protected final MessageMapper messageMapper;
    protected final RecordingRequestDao recordingRequestDao;
    protected final MessageDao messageDao;
    protected final TestRunResultDao testRunResultDao;
    protected final IntegrationObjectPollingCache integrationObjectPollingCache;
    protected final HazelcastInstance hazelcastInstance;

    protected WsPollingCommonService(MessageMapper messageMapper,
                                     RecordingRequestDao recordingRequestDao,
                                     MessageDao messageDao,
                                     TestRunResultDao testRunResultDao,
                                     IntegrationObjectPollingCache integrationObjectPollingCache,
                                     HazelcastInstance hazelcastInstance) {
        this.messageMapper = messageMapper;
        this.recordingRequestDao = recordingRequestDao;
        this.messageDao = messageDao;
        this.testRunResultDao = testRunResultDao;
        this.integrationObjectPollingCache = integrationObjectPollingCache;
        this.hazelcastInstance = hazelcastInstance;
    }

    /**
     * A second request for the same recording request is SKIPPED_AS_DUPLICATE; a request whose
     * recording request already has all its messages is SKIPPED and finished. True when at least
     * one request is left to poll.
     */
    protected boolean filterRecordingRequestPollingRequests(List<RecordingRequestPollingRequest> recordingRequestPollingRequests) {
        // Holds the entity ids seen so far in this list. Only the first request for an entity is
        // kept; later ones are duplicates whatever their own state.
        Set<String> seenIds = new HashSet<>();
        boolean hasNotSkipped = false;
        for (RecordingRequestPollingRequest pollingRequest : recordingRequestPollingRequests) {
            RecordingRequest recordingRequest = pollingRequest.getRecordingRequest();
            // An id is recorded even when its request is skipped on the second branch, so a repeat
            // of a finished recording request is still marked SKIPPED_AS_DUPLICATE.
            if (!seenIds.add(pollingRequest.getEntityId())) {
                pollingRequest.setStatus(WsPollingStatus.SKIPPED_AS_DUPLICATE);
                pollingRequest.setFinished(true);
            } else if (recordingRequest == null || recordingRequest.getReceivedInboundCount() >= recordingRequest.getMessageCount()) {
                pollingRequest.setStatus(WsPollingStatus.SKIPPED);
                pollingRequest.setFinished(true);
            }
            // A request that arrived with a skipped status is left unchanged here and still
            // doesn't make the result true. An empty list returns false.
            hasNotSkipped |= !WsPollingStatus.isSkippedOrSkippedAsDuplicate(pollingRequest.getStatus());
        }
        return hasNotSkipped;
    }

    /**
     * A second request for the same test run is SKIPPED_AS_DUPLICATE; a test run of another
     * organization or with no result left to receive is SKIPPED and finished. True when at least
     * one test run is left to poll.
     */
    protected boolean filterTestRuns(List<TestRunPollingRequest> testRunPollingRequests, String organizationId) {
        Set<String> seenIds = new HashSet<>();
        boolean hasNotSkipped = false;
        for (TestRunPollingRequest pollingRequest : testRunPollingRequests) {
            TestRun testRun = pollingRequest.getTestRun();
            if (!seenIds.add(pollingRequest.getEntityId())) {
                pollingRequest.setStatus(WsPollingStatus.SKIPPED_AS_DUPLICATE);
                pollingRequest.setFinished(true);
            } else if (testRun == null || !Objects.equals(testRun.getOrganizationId(), organizationId)
                || testRun.getNotReceivedTestRunResultCount() <= 0) {
                // A not-received count of zero or below means every result of the run has arrived.
                pollingRequest.setStatus(WsPollingStatus.SKIPPED);
                pollingRequest.setFinished(true);
            }
            // As with recording requests, a request that was already skipped when passed in
            // doesn't count as left to poll.
            hasNotSkipped |= !WsPollingStatus.isSkippedOrSkippedAsDuplicate(pollingRequest.getStatus());
        }
        return hasNotSkipped;
    }

    /**
     * The earliest creation date of the recording requests and start date of the test runs that
     * are not skipped; now when there is none.
     */
    protected Date defineLeftBoundDate(List<RecordingRequestPollingRequest> recordingRequestPollingRequests,
                                       List<TestRunPollingRequest> testRunPollingRequests) {
        // Relies on filterRecordingRequestPollingRequests having run first. That filter marks
        // requests without a recording request as skipped, which keeps this map from dereferencing
        // a null. The test run stream below depends on filterTestRuns in the same way.
        Stream<Date> recordingRequestDates = recordingRequestPollingRequests.stream()
            .filter(pollingRequest -> !WsPollingStatus.isSkippedOrSkippedAsDuplicate(pollingRequest.getStatus()))
            .map(pollingRequest -> pollingRequest.getRecordingRequest().getCreationDate());
        Stream<Date> testRunDates = testRunPollingRequests.stream()
            .filter(pollingRequest -> !WsPollingStatus.isSkippedOrSkippedAsDuplicate(pollingRequest.getStatus()))
            .map(pollingRequest -> pollingRequest.getTestRun().getStartDate());
        // For example, a recording created on the 3rd and a test run started on the 5th give the
        // 3rd. Null dates are ignored, and with no dates at all the result is the current time.
        return Stream.concat(recordingRequestDates, testRunDates)
            .filter(Objects::nonNull)
            .min(Date::compareTo)
            .orElseGet(Date::new);
    }

    /**
     * Collects the ids of the entities stored for the entries into irtInsertedEntityIds. True
     * when no message of the entries failed.
     */
    protected boolean checkIfAllMessagesInTheGroupWereDownloadedSuccessfully(List<MessageEntryPollingRequest> messageEntryPollingRequests,
                                                                             List<String> irtInsertedEntityIds) {
        // irtInsertedEntityIds is an output list supplied by the caller. It must be mutable, and
        // ids are appended to whatever it already holds. An empty group returns true.
        boolean allSuccessful = true;
        for (MessageEntryPollingRequest messageEntryPollingRequest : messageEntryPollingRequests) {
            for (MessagePollingResult messagePollingResult : messageEntryPollingRequest.getMessagePollingResults()) {
                if (messagePollingResult.getIrtInsertedEntityId() != null) {
                    // Ids are collected from every result, failed ones included, so the caller
                    // sees all stored entities even when the method returns false.
                    irtInsertedEntityIds.add(messagePollingResult.getIrtInsertedEntityId());
                }
                if (MessagePollingStatus.FAILED.equals(messagePollingResult.getStatus())) {
                    // The loop continues after a failure so the id collection stays complete.
                    allSuccessful = false;
                }
            }
        }
        return allSuccessful;
    }
}
