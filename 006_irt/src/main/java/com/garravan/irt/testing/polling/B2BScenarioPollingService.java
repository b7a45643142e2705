/*
 * Polls a B2B scenario integration object for completed interchanges and turns their payloads into
 * stored messages for test runs or recording requests. It also marks the message runs of test runs
 * whose interchanges failed or were orphaned. The public checkAndPollMessages reads the cached
 * polling request, works out how many messages or groups each test run and recording request still
 * needs, and searches interchanges from a shared left bound. The private overload offers each
 * interchange first to the in-progress test runs and then to one recording request. It records
 * each decision in a Hazelcast map keyed by interchange id, so later cycles can skip interchanges
 * that were already used. The failed and orphaned pass runs after the main pass, and it also runs
 * when no completed interchange is found.
 */
package com.garravan.irt.testing.polling;

import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.tpm.client.b2bscenario.BusinessDocumentsClient;
import com.garravan.integration.tpm.client.b2bscenario.OrphanedInterchangesClient;
import com.garravan.integration.tpm.entity.AbstractInterchange;
import com.garravan.integration.tpm.entity.ErrorDetails;
import com.garravan.integration.tpm.entity.Interchange;
import com.garravan.integration.tpm.entity.InterchangePayloadData;
import com.garravan.integration.tpm.entity.InterchangeRequest;
import com.garravan.integration.tpm.entity.OrphanedInterchange;
import com.garravan.integration.tpm.entity.OrphanedInterchangeRequest;
import com.garravan.irt.common.dto.criteria.MessageRunSearchCriteria;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.dto.wspolling.IntegrationObjectPollingRequest;
import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequest;
import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequestStatus;
import com.garravan.irt.common.dto.wspolling.MessageEntryPollingRequestStatusAndMessage;
import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.common.dto.wspolling.MessagePollingStatus;
import com.garravan.irt.common.dto.wspolling.RecordingRequestPollingRequest;
import com.garravan.irt.common.dto.wspolling.TestRunPollingRequest;
import com.garravan.irt.common.dto.wspolling.WsPollingStatus;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.integration.dto.HandleMessageResult;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.MessageDataDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.garravan.irt.hcp.integration.B2BScenarioMessageHandler;
import com.garravan.irt.hcp.integration.dto.B2BScenarioMessage;
import com.garravan.irt.testing.polling.cpi.dto.ParsedCorrelationId;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;

/**
 * Spring bean. messageDao, integrationObjectPollingCache, hazelcastInstance and the filtering and
 * download-check helpers are not declared here and come from WsPollingCommonService.
 */
@Service
@Slf4j
public class B2BScenarioPollingService extends WsPollingCommonService {

    /**
     * Used only when a recording request's group is rolled back, to delete the message data rows
     * of the removed messages.
     */
    private final MessageDataDao messageDataDao;
    /**
     * Reads a test run's message runs to bound the failed/orphaned search, and updates the message
     * run found for a failed or orphaned interchange.
     */
    private final MessageRunDao messageRunDao;
    /**
     * Deletes the payload blobs of messages that are rolled back after an incomplete group
     * download.
     */
    private final BlobStoreEntryDao blobStoreEntryDao;
    /**
     * Builds two request contexts per cycle. One keeps the Integration Suite URL and is used for
     * business document and orphaned interchange calls. The plain one is used for message
     * processing log lookups.
     */
    private final RequestContextCreationService requestContextCreationService;
    /**
     * Parses a correlation id from a message processing log and checks the parsed ids. Its answer
     * decides whether an interchange can belong to a test run at all.
     */
    private final CorrelationIdUtilsService correlationIdUtilsService;
    private final WebApplicationIdSupplier webApplicationIdSupplier;
    /**
     * Searches interchanges, downloads payloads and reads last error details, always with the
     * context that keeps the Integration Suite URL.
     */
    private final BusinessDocumentsClient businessDocumentsClient;
    private final OrphanedInterchangesClient orphanedInterchangesClient;
    /**
     * Looks up a message processing log, using an interchange's monitoring id as the GUID.
     */
    private final MessageProcessingLogClient messageProcessingLogClient;
    /**
     * Stores each downloaded B2B scenario message and reports success, an error message and the
     * inserted entity id.
     */
    private final B2BScenarioMessageHandler b2BScenarioMessageHandler;

    public B2BScenarioPollingService(MessageMapper messageMapper,
                                     RecordingRequestDao recordingRequestDao,
                                     MessageDao messageDao,
                                     TestRunResultDao testRunResultDao,
                                     IntegrationObjectPollingCache integrationObjectPollingCache,
                                     HazelcastInstance hazelcastInstance,
                                     MessageDataDao messageDataDao,
                                     MessageRunDao messageRunDao,
                                     BlobStoreEntryDao blobStoreEntryDao,
                                     RequestContextCreationService requestContextCreationService,
                                     CorrelationIdUtilsService correlationIdUtilsService,
                                     WebApplicationIdSupplier webApplicationIdSupplier,
                                     BusinessDocumentsClient businessDocumentsClient,
                                     OrphanedInterchangesClient orphanedInterchangesClient,
                                     MessageProcessingLogClient messageProcessingLogClient,
                                     B2BScenarioMessageHandler b2BScenarioMessageHandler) {
        // Shared dependencies go to the superclass, which keeps them as the inherited fields this
        // class reads, such as messageDao, hazelcastInstance and integrationObjectPollingCache.
        super(messageMapper, recordingRequestDao, messageDao, testRunResultDao, integrationObjectPollingCache, hazelcastInstance);
        this.messageDataDao = messageDataDao;
        this.messageRunDao = messageRunDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.requestContextCreationService = requestContextCreationService;
        this.correlationIdUtilsService = correlationIdUtilsService;
        this.webApplicationIdSupplier = webApplicationIdSupplier;
        this.businessDocumentsClient = businessDocumentsClient;
        this.orphanedInterchangesClient = orphanedInterchangesClient;
        this.messageProcessingLogClient = messageProcessingLogClient;
        this.b2BScenarioMessageHandler = b2BScenarioMessageHandler;
    }

    /**
     * Entry point for one poll cycle. The passed request supplies only its id; the request
     * actually worked on is the one integrationObjectPollingCache returns for that id. batchMode
     * is fixed to false and is passed down to every DAO call made in this cycle.
     */
    public void checkAndPollMessages(Agent agent, IntegrationObjectPollingRequest initialIntegrationObjectPollingRequest) {
        log.debug("#checkAndPollMessages(Agent agent, IntegrationObjectPollingRequest initialIntegrationObjectPollingRequest): {}, {}", agent.getId(), initialIntegrationObjectPollingRequest);
        boolean batchMode = false;
        String integrationObjectPollingRequestId = initialIntegrationObjectPollingRequest.getIntegrationObjectPollingRequestId();
        IntegrationObjectPollingRequest integrationObjectPollingRequest = integrationObjectPollingCache.get(integrationObjectPollingRequestId);
        List<RecordingRequestPollingRequest> recordingRequestPollingRequests = integrationObjectPollingRequest.getRecordingRequestPollingRequests();
        List<TestRunPollingRequest> testRunPollingRequests = integrationObjectPollingRequest.getTestRunPollingRequests();
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObjectPollingRequest.getIntegrationObject()
            .getConcreteObjectData(CpiIntegrationObjectData.class);
        // The filter must run before the loop below, because the loop reads the statuses it sets.
        // Its boolean result, together with the test run result, gates the interchange search.
        boolean hasNotSkippedRecordingRequests = filterRecordingRequestPollingRequests(recordingRequestPollingRequests);

        for (RecordingRequestPollingRequest recordingRequestPollingRequest : recordingRequestPollingRequests) {
            RecordingRequest recordingRequest = recordingRequestPollingRequest.getRecordingRequest();
            if (!WsPollingStatus.isSkippedOrSkippedAsDuplicate(recordingRequestPollingRequest.getStatus())) {
                // Required count is what the recording request still lacks. For example,
                // messageCount 10 with 4 inbound messages already received leaves 6 to poll.
                // Skipped requests keep whatever count they had.
                recordingRequestPollingRequest.setCountOfRequiredForPollingMessagesOrGroups(recordingRequest.getMessageCount()
                    - recordingRequest.getReceivedInboundCount());
            }

        }

        boolean hasNotSkippedTestRuns = filterTestRuns(testRunPollingRequests, agent.getOrganizationId());

        for (TestRunPollingRequest testRunPollingRequest : testRunPollingRequests) {
            TestRun testRun = testRunPollingRequest.getTestRun();
            if (!WsPollingStatus.isSkippedOrSkippedAsDuplicate(testRunPollingRequest.getStatus())) {
                // A test run still needs as many messages or groups as it has test run results not
                // yet received.
                testRunPollingRequest.setCountOfRequiredForPollingMessagesOrGroups(testRun.getNotReceivedTestRunResultCount());
            }
        }

        // When every recording request and every test run is skipped, nothing is searched and the
        // failed/orphaned pass does not run either.
        if (hasNotSkippedRecordingRequests || hasNotSkippedTestRuns) {
            Date leftBoundDate = defineLeftBoundDate(recordingRequestPollingRequests, testRunPollingRequests);
            // Moves the bound back one minute, for example 10:00:00.000 becomes 09:59:00.000. This
            // widens the window so an interchange started just before the computed bound is still
            // found.
            leftBoundDate = DateUtils.addMinutes(leftBoundDate, -1);
            InterchangeRequest interchangeRequest = buildInterchangeRequest(cpiIntegrationObjectData, leftBoundDate);
            // The first context serves every business document and orphaned interchange call. The
            // second serves only the message processing log lookups.
            RequestContext requestContextWithIntegrationSuiteUrl = requestContextCreationService.createRequestContextPreservingIntegrationSuiteUrl(agent);
            RequestContext requestContext = requestContextCreationService.createRequestContext(agent);
            List<Interchange> interchanges = businessDocumentsClient.searchInterchanges(requestContextWithIntegrationSuiteUrl, interchangeRequest);

            // With no completed interchange, the error text is stored on the polling request.
            // Failed and orphaned interchanges are still checked for the test runs before
            // returning.
            if (interchanges.isEmpty()) {
                FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");
                String boundDateString = dateFormat.format(leftBoundDate);
                String errorMessage = String.format("Interchanges are not found for agent %s, B2B Scenario %s since %s",
                    agent.getSystemId(), cpiIntegrationObjectData.getDisplayedName(), boundDateString);
                log.warn(errorMessage);
                integrationObjectPollingRequest.setErrorMessage(errorMessage);

                pollFailedOrOrphanedInterchangesForTestRuns(
                    testRunPollingRequests,
                    requestContextWithIntegrationSuiteUrl,
                    requestContext,
                    batchMode
                );
                return;
            }

            // A named Hazelcast map keyed by interchange id. Each entry remembers how an
            // interchange was used, so that later cycles skip it or retry it.
            IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap = hazelcastInstance.getMap("messageEntryPollingRequestsMap");
            // The overload mutates counters, skipped lists and statuses on
            // integrationObjectPollingRequest and on its test run and recording request entries.
            checkAndPollMessages(
                agent,
                integrationObjectPollingRequest,
                interchanges,
                messageEntryPollingRequestsMap,
                requestContextWithIntegrationSuiteUrl,
                requestContext,
                batchMode
            );

            // Test runs still short of their required count also get their failed and orphaned
            // interchanges checked, after the completed ones were distributed.
            pollFailedOrOrphanedInterchangesForTestRuns(
                testRunPollingRequests,
                requestContextWithIntegrationSuiteUrl,
                requestContext,
                batchMode
            );
        }
    }

    /**
     * Restricts the search to COMPLETED interchanges from the left bound on. It matches the
     * initiator and reactor sender/receiver identifiers and qualifiers, the sender adapter type,
     * and the sender and receiver document standard and message type stored in the scenario's
     * additional data. No right bound is set.
     */
    private InterchangeRequest buildInterchangeRequest(CpiIntegrationObjectData cpiIntegrationObjectData, Date leftBoundDate) {
        B2BScenarioObjectData b2BScenarioObjectData = cpiIntegrationObjectData.getDeserializedAdditionalData().getB2BScenarioObjectData();
        InterchangeRequest interchangeRequest = new InterchangeRequest(leftBoundDate);
        interchangeRequest.setOverallStatus("COMPLETED");
        interchangeRequest.setAgreedSenderIdentiferAtSenderSide(b2BScenarioObjectData.getInitiatorSenderId());
        interchangeRequest.setAgreedSenderIdentiferQualifierAtSenderSide(b2BScenarioObjectData.getInitiatorSenderQualifier());
        interchangeRequest.setAgreedReceiverIdentiferAtSenderSide(b2BScenarioObjectData.getInitiatorReceiverId());
        interchangeRequest.setAgreedReceiverIdentiferQualifierAtSenderSide(b2BScenarioObjectData.getInitiatorReceiverQualifier());
        interchangeRequest.setAgreedSenderIdentiferAtReceiverSide(b2BScenarioObjectData.getReactorSenderId());
        interchangeRequest.setAgreedSenderIdentiferQualifierAtReceiverSide(b2BScenarioObjectData.getReactorSenderQualifier());
        interchangeRequest.setAgreedReceiverIdentiferAtReceiverSide(b2BScenarioObjectData.getReactorReceiverId());
        interchangeRequest.setAgreedReceiverIdentiferQualifierAtReceiverSide(b2BScenarioObjectData.getReactorReceiverQualifier());
        interchangeRequest.setSenderAdapterType(b2BScenarioObjectData.getSenderAdapterType());
        interchangeRequest.setSenderDocumentStandard(b2BScenarioObjectData.getSenderDocumentStandard());
        interchangeRequest.setSenderMessageType(b2BScenarioObjectData.getSenderMessageType());
        interchangeRequest.setReceiverDocumentStandard(b2BScenarioObjectData.getReceiverDocumentStandard());
        interchangeRequest.setReceiverMessageType(b2BScenarioObjectData.getReceiverMessageType());
        return interchangeRequest;
    }

    /**
     * Offers each interchange to at most one owner per cycle: test runs first, then the first
     * eligible recording request. Cancellation requests met on the way are confirmed as CANCELED,
     * and requests that reached their required count are closed as COMPLETED.
     */
    private void checkAndPollMessages(Agent agent,
                                      IntegrationObjectPollingRequest integrationObjectPollingRequest,
                                      List<Interchange> interchanges,
                                      IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap,
                                      RequestContext requestContextWithIntegrationSuiteUrl,
                                      RequestContext requestContext,
                                      boolean batchMode) {
        IntegrationObject integrationObject = integrationObjectPollingRequest.getIntegrationObject();
        // A request that is no longer IN_PROGRESS polls nothing. A pending cancel request is
        // confirmed as CANCELED here.
        if (!WsPollingStatus.IN_PROGRESS.equals(integrationObjectPollingRequest.getStatus())) {
            if (WsPollingStatus.NEED_TO_CANCEL.equals(integrationObjectPollingRequest.getStatus())) {
                integrationObjectPollingRequest.setStatus(WsPollingStatus.CANCELED);
            }
            return;
        }
        for (Interchange interchange : interchanges) {
            String interchangeId = interchange.getId();
            // The entry cached by earlier cycles decides the route. Entries marked unsuitable for
            // test runs or for recording requests are tried again; any other status makes the
            // interchange count as skipped.
            MessageEntryPollingRequest messageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(interchangeId);
            boolean messageEntryPollingRequestIsAlreadyInCache = checkIfMessageEntryPollingRequestIsAlreadyInCache(integrationObjectPollingRequest,
                interchange, messageEntryPollingRequestInCache);
            if (messageEntryPollingRequestIsAlreadyInCache) {
                continue;
            }

            // An interchange without payloads is written to the map as FAILED, so later cycles
            // treat it as already cached.
            boolean interchangeHasPayloads = checkIfInterchangeHasPayloads(integrationObjectPollingRequest, messageEntryPollingRequestsMap,
                interchange);
            if (!interchangeHasPayloads) {
                continue;
            }

            // Test runs are tried only if no earlier cycle found the interchange unsuitable for
            // test runs. At this point the cached entry is either absent or marked unsuitable for
            // recording requests.
            if (messageEntryPollingRequestInCache == null ||
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus())) {
                //need to check test runs at first
                interchange_test_run:
                for (TestRunPollingRequest testRunPollingRequest : integrationObjectPollingRequest.getTestRunPollingRequests()) {
                    // Test runs that are not in progress are passed over. A pending cancel is
                    // turned into CANCELED and the test run is marked finished.
                    if (!WsPollingStatus.IN_PROGRESS.equals(testRunPollingRequest.getStatus())) {
                        if (WsPollingStatus.NEED_TO_CANCEL.equals(testRunPollingRequest.getStatus())) {
                            testRunPollingRequest.setFinished(true);
                            testRunPollingRequest.setStatus(WsPollingStatus.CANCELED);
                        }
                        continue;
                    }

                    // A test run that already has its required count is closed as COMPLETED and is
                    // not offered the interchange.
                    if (testRunPollingRequest.getCountOfPolledMessagesOrGroups() >= testRunPollingRequest.getCountOfRequiredForPollingMessagesOrGroups()) {
                        testRunPollingRequest.setFinished(true);
                        testRunPollingRequest.setStatus(WsPollingStatus.COMPLETED);
                        continue;
                    }

                    TestRun testRun = testRunPollingRequest.getTestRun();
                    // A fresh entry per attempt, owned by the test run. It reaches the map only
                    // when the test run's answer is something other than "not suitable for this
                    // test run".
                    MessageEntryPollingRequest messageEntryPollingRequest = MessageEntryPollingRequest.create(interchangeId, integrationObject.getId(),
                        true, testRun.getId(), MessageEntryPollingRequestStatus.IN_PROGRESS, interchange.getStartedAt());

                    MessageEntryPollingRequestStatusAndMessage messageEntryPollingRequestStatusAndMessage = pollMessagesForTestRuns(
                        agent,
                        testRun,
                        interchange,
                        integrationObjectPollingRequest,
                        messageEntryPollingRequest,
                        requestContextWithIntegrationSuiteUrl,
                        requestContext
                    );

                    MessageEntryPollingRequestStatus messageEntryPollingRequestStatus = messageEntryPollingRequestStatusAndMessage.getMessageEntryPollingRequestStatus();
                    // NOT_SUITABLE_FOR_THIS_TEST_RUN means the correlation id names another test
                    // run, so the next test run is asked. Every other status, including
                    // NOT_SUITABLE_FOR_TEST_RUNS and FAILED, is stored under the interchange id
                    // and ends the loop.
                    if (!MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_THIS_TEST_RUN.equals(messageEntryPollingRequestStatus)) {
                        messageEntryPollingRequest.setStatus(messageEntryPollingRequestStatus);
                        messageEntryPollingRequest.setAdditionalMessage(messageEntryPollingRequestStatusAndMessage.getMessage());
                        messageEntryPollingRequestsMap.put(interchangeId, messageEntryPollingRequest);

                        // The helper receives only this entry. Its answer decides whether the
                        // interchange counts as processed or as skipped; either way no further
                        // test run is asked.
                        boolean atLeastOneMessageWasDownloadedSuccessfully = MessageEntryPollingRequest.checkIfAtLeastOneMessageWasDownloadedSuccessfully(
                            Collections.singletonList(messageEntryPollingRequest)
                        );
                        log.debug("polling results for {}: messageEntryPollingRequestStatus = {}, atLeastOneMessageWasDownloadedSuccessfully = {}",
                            interchangeId,
                            messageEntryPollingRequestStatus,
                            atLeastOneMessageWasDownloadedSuccessfully
                        );
                        if (atLeastOneMessageWasDownloadedSuccessfully) {
                            integrationObjectPollingRequest.incCountOfProcessedRootMessageEntries();
                            break interchange_test_run;
                        } else {
                            integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                            integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                                messageEntryPollingRequest
                            );
                            break interchange_test_run;
                        }
                    } else {
                        log.debug("Interchange with id {} is not suitable for test run with id {}", interchangeId, testRun.getId());
                    }
                }
            }

            // Re-read the map. An entry written by the test-run loop with any status except
            // "unsuitable for test runs" means a test run took the interchange, so recording
            // requests are not tried.
            messageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(interchangeId);
            if (messageEntryPollingRequestInCache != null &&
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus())) {
                log.debug("Interchange with id {} distributed to test run {}", interchangeId, messageEntryPollingRequestInCache.getMessageEntryId());
                continue;
            }

            // Only the first recording request that is in progress and still short of its count
            // receives the interchange. The loop breaks after that request whatever the outcome.
            interchange_recoring_request:
            for (RecordingRequestPollingRequest recordingRequestPollingRequest : integrationObjectPollingRequest.getRecordingRequestPollingRequests()) {
                // Same handling as for test runs: non-running requests are skipped, and pending
                // cancels become CANCELED and finished.
                if (!WsPollingStatus.IN_PROGRESS.equals(recordingRequestPollingRequest.getStatus())) {
                    if (WsPollingStatus.NEED_TO_CANCEL.equals(recordingRequestPollingRequest.getStatus())) {
                        recordingRequestPollingRequest.setFinished(true);
                        recordingRequestPollingRequest.setStatus(WsPollingStatus.CANCELED);
                    }
                    continue;
                }

                // A recording request that has reached its required count is closed as COMPLETED
                // and the next one is tried.
                if (recordingRequestPollingRequest.getCountOfPolledMessagesOrGroups() >= recordingRequestPollingRequest.getCountOfRequiredForPollingMessagesOrGroups()) {
                    recordingRequestPollingRequest.setFinished(true);
                    recordingRequestPollingRequest.setStatus(WsPollingStatus.COMPLETED);
                    continue;
                }

                RecordingRequest recordingRequest = recordingRequestPollingRequest.getRecordingRequest();
                // The entry is owned by the recording request. Its result is stored in the map
                // even when it is FAILED or NOT_SUITABLE_FOR_RECORDING_REQUESTS.
                MessageEntryPollingRequest messageEntryPollingRequest = MessageEntryPollingRequest.create(interchangeId, integrationObject.getId(),
                    true, recordingRequest.getId(), MessageEntryPollingRequestStatus.IN_PROGRESS, interchange.getStartedAt());

                MessageEntryPollingRequestStatusAndMessage messageEntryPollingRequestStatusAndMessage = pollMessagesForRecordingRequests(
                    agent,
                    recordingRequest,
                    interchange,
                    integrationObjectPollingRequest,
                    messageEntryPollingRequest,
                    requestContextWithIntegrationSuiteUrl,
                    requestContext
                );
                MessageEntryPollingRequestStatus messageEntryPollingRequestStatus = messageEntryPollingRequestStatusAndMessage.getMessageEntryPollingRequestStatus();
                messageEntryPollingRequest.setStatus(messageEntryPollingRequestStatus);
                messageEntryPollingRequest.setAdditionalMessage(messageEntryPollingRequestStatusAndMessage.getMessage());
                messageEntryPollingRequestsMap.put(interchangeId, messageEntryPollingRequest);

                List<MessageEntryPollingRequest> messageEntryPollingRequestList = Collections.singletonList(messageEntryPollingRequest);
                List<String> irtInsertedEntityIds = new ArrayList<>();
                // The helper is handed an empty list and fills it with the inserted entity ids of
                // this entry's messages. Those ids drive the rollback below.
                boolean allMessagesInTheGroupWereDownloadedSuccessfully = checkIfAllMessagesInTheGroupWereDownloadedSuccessfully(
                    messageEntryPollingRequestList,
                    irtInsertedEntityIds
                );
                boolean atLeastOneMessageWasDownloadedSuccessfully = MessageEntryPollingRequest
                    .checkIfAtLeastOneMessageWasDownloadedSuccessfully(messageEntryPollingRequestList);
                log.debug("polling results for {}: messageEntryPollingRequestStatus = {}, allMessagesInTheGroupWereDownloadedSuccessfully = {}, " +
                        "atLeastOneMessageWasDownloadedSuccessfully = {}",
                    interchangeId,
                    messageEntryPollingRequestStatus,
                    allMessagesInTheGroupWereDownloadedSuccessfully,
                    atLeastOneMessageWasDownloadedSuccessfully
                );

                // A partly stored group is removed completely. The messages are looked up first to
                // collect their message data and payload ids. Then the messages, message data and
                // payload blobs are deleted, and the interchange counts as skipped.
                if (!allMessagesInTheGroupWereDownloadedSuccessfully) {
                    log.debug("All downloaded messages in the group have to be deleted because not all messages were downloaded successfully: {}",
                        irtInsertedEntityIds);
                    MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(agent.getOrganizationId());
                    messageSearchCriteria.setMessageIds(irtInsertedEntityIds);
                    List<Message> messages = messageDao.searchByCriteria(messageSearchCriteria, batchMode);
                    List<String> messageDataIds = Utils.getValuesList(messages, Message::getMessageDataId);
                    List<String> payloadIds = Utils.getValuesList(messages, Message::getPayloadId);

                    // The message rows must already have been read before this delete, because the
                    // message data ids and payload ids are taken from them.
                    messageDao.deleteByIds(irtInsertedEntityIds, batchMode);
                    messageDataDao.deleteByIds(messageDataIds, batchMode);
                    blobStoreEntryDao.deleteByIds(payloadIds, batchMode);

                    integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                    integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                        messageEntryPollingRequest
                    );
                } else {
                    // Only a fully stored group with at least one stored message advances the
                    // recording request's polled count. Once that count reaches the required
                    // count, a later cycle closes the request as COMPLETED.
                    if (atLeastOneMessageWasDownloadedSuccessfully) {
                        integrationObjectPollingRequest.incCountOfProcessedRootMessageEntries();
                        recordingRequestPollingRequest.incCountOfPolledMessagesOrGroups();
                    } else {
                        integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                        integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                            messageEntryPollingRequest
                        );
                    }
                }
                break interchange_recoring_request;
            }

            // Final check. An entry whose status is neither of the two "unsuitable" markers means
            // a recording request took the interchange. Otherwise a skipped root entry with the
            // reason is added.
            messageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(interchangeId);
            if (messageEntryPollingRequestInCache != null &&
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS.equals(messageEntryPollingRequestInCache.getStatus())
                && !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus())) {
                log.debug("Interchange with id {} distributed to recording request {}", interchangeId, messageEntryPollingRequestInCache.getOwnerEntityId());
            } else {
                String errorMessage = String.format("Interchange with id %s wasn't distributed neither to test run nor to recording request",
                    interchangeId);
                log.debug(errorMessage);
                integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();

                integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                    MessageEntryPollingRequest.createForSkippedRootEntryForB2BScenario(interchangeId, integrationObject.getId(), errorMessage, interchange.getStartedAt())
                );
            }
        }
    }

    /**
     * Returns true for a cached entry whose status is neither unsuitable marker, for example
     * COMPLETED or FAILED from an earlier cycle, and records a skipped root entry. It returns
     * false for a null or unsuitable entry, so that entry can be retried.
     */
    private boolean checkIfMessageEntryPollingRequestIsAlreadyInCache(
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        Interchange interchange,
        MessageEntryPollingRequest messageEntryPollingRequestInCache) {

        if (messageEntryPollingRequestInCache != null &&
            !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus()) &&
            !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS.equals(messageEntryPollingRequestInCache.getStatus())) {
            String errorMessage = String.format(
                "MessageEntryPollingRequest with id %s is already in cache and in the past it could be used for test run or/and for recording requests",
                interchange.getId()
            );
            log.debug(errorMessage);
            integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
            integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                MessageEntryPollingRequest.createForSkippedRootEntryForB2BScenario(interchange.getId(), integrationObjectPollingRequest.getIntegrationObject().getId(),
                    errorMessage, interchange.getStartedAt())
            );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the interchange carries at least one payload. Otherwise it writes a FAILED
     * entry with no owner to the map, counts the interchange as skipped and adds a skipped root
     * entry with the reason.
     */
    private boolean checkIfInterchangeHasPayloads(
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap,
        Interchange interchange) {

        if (CollectionUtils.isNotEmpty(interchange.getInterchangePayloadDataList())) {
            return true;
        } else {
            String errorMessage = String.format("Interchange %s doesn't have any payloads", interchange.getId());
            log.warn(errorMessage);
            MessageEntryPollingRequest messageEntryPollingRequest = MessageEntryPollingRequest.create(interchange.getId(),
                integrationObjectPollingRequest.getIntegrationObject().getId(),
                true,
                null,
                MessageEntryPollingRequestStatus.FAILED,
                interchange.getStartedAt()
            );
            messageEntryPollingRequest.setAdditionalMessage(errorMessage);
            messageEntryPollingRequestsMap.put(interchange.getId(), messageEntryPollingRequest);
            integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
            integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                MessageEntryPollingRequest.createForSkippedRootEntryForB2BScenario(interchange.getId(), integrationObjectPollingRequest.getIntegrationObject().getId(),
                    errorMessage, interchange.getStartedAt())
            );
            return false;
        }
    }

    /**
     * Decides whether the interchange belongs to this test run and, if so, stores its payloads.
     * Any exception becomes FAILED with the exception's message instead of ending the cycle,
     * whether it comes from the log lookup, a download or storing. COMPLETED only means
     * pollMessages returned; per-message outcomes are in the entry's polling results.
     */
    private MessageEntryPollingRequestStatusAndMessage pollMessagesForTestRuns(Agent agent,
                                                                               TestRun testRun,
                                                                               Interchange interchange,
                                                                               IntegrationObjectPollingRequest integrationObjectPollingRequest,
                                                                               MessageEntryPollingRequest messageEntryPollingRequest,
                                                                               RequestContext requestContextWithIntegrationSuiteUrl,
                                                                               RequestContext requestContext) {

        try {
            ParsedCorrelationId parsedCorrelationId = findMessageProcessingLogAndParseCorrelationId(interchange, requestContext);
            // A correlation id that fails this check can't match any test run. The caller
            // therefore stores NOT_SUITABLE_FOR_TEST_RUNS and stops asking test runs for this
            // interchange.
            if (!correlationIdUtilsService.checkIfInboundMessageIdAndTestRunIdAreNotNullAndRegressionTestExists(parsedCorrelationId, agent.getOrganizationId())) {
                return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS, null);
            }

            // The correlation id names a different test run; the caller moves on to the next one.
            if (!testRun.getId().equals(parsedCorrelationId.getTestRunId())) {
                return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_THIS_TEST_RUN, null);
            }

            // The inbound message id from the correlation id lets pollMessages reuse that
            // message's group id and is set on each stored result.
            pollMessages(
                agent,
                testRun,
                ReceivedMessage.Type.TESTING_RESULT,
                parsedCorrelationId.getInboundMessageId(),
                interchange,
                integrationObjectPollingRequest,
                messageEntryPollingRequest,
                requestContextWithIntegrationSuiteUrl
            );
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.COMPLETED, null);
        } catch (Exception e) {
            log.error("Some error occurred during pollMessagesForTestRuns: ", e);
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.FAILED, ExceptionUtils.getMessage(e));
        }
    }

    /**
     * Accepts only interchanges without a parsed correlation id, since a parsed one marks them as
     * sent by a test run. Errors are turned into FAILED the same way as for test runs.
     */
    private MessageEntryPollingRequestStatusAndMessage pollMessagesForRecordingRequests(Agent agent,
                                                                                        RecordingRequest recordingRequest,
                                                                                        Interchange interchange,
                                                                                        IntegrationObjectPollingRequest integrationObjectPollingRequest,
                                                                                        MessageEntryPollingRequest messageEntryPollingRequest,
                                                                                        RequestContext requestContextWithIntegrationSuiteUrl,
                                                                                        RequestContext requestContext) {
        try {
            ParsedCorrelationId parsedCorrelationId = findMessageProcessingLogAndParseCorrelationId(interchange, requestContext);
            //a parsed correlation id means the message was sent by a test run, not recorded
            if (parsedCorrelationId != null) {
                return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS, null);
            }

            // A recording request tied to a test run stores baseline test case results; any other
            // recording request stores recorded messages.
            ReceivedMessage.Type receivedMessageType = recordingRequest.getTestRunId() != null ?
                ReceivedMessage.Type.BASELINE_TESTCASE_TESTING_RESULT : ReceivedMessage.Type.RECORDED_MESSAGE;
            pollMessages(
                agent,
                recordingRequest,
                receivedMessageType,
                null,
                interchange,
                integrationObjectPollingRequest,
                messageEntryPollingRequest,
                requestContextWithIntegrationSuiteUrl
            );
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.COMPLETED, null);
        } catch (Exception e) {
            log.error("Some error occurred during pollMessagesForRecordingRequests: ", e);
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.FAILED, ExceptionUtils.getMessage(e));
        }
    }

    /**
     * May return null when no correlation id is parsed. The recording-request path relies on that
     * null to accept the interchange.
     */
    private ParsedCorrelationId findMessageProcessingLogAndParseCorrelationId(AbstractInterchange interchange, RequestContext requestContext) {
        MessageProcessingLog messageProcessingLog = messageProcessingLogClient.getMessageProcessingLogByGuid(
            requestContext,
            interchange.getMonitoringId()
        );

        return correlationIdUtilsService.parseCorrelationId(messageProcessingLog);
    }

    /**
     * Turns one interchange into messages for its owner in two passes. The first pass registers a
     * polling result per payload and downloads the payloads. The second pass hands the downloaded
     * messages to the handler. Because of this order, a download exception leaves the method
     * before any message of this interchange is handled.
     */
    private void pollMessages(Agent agent,
                              AbstractEntity ownerEntity,
                              ReceivedMessage.Type receivedMessageType,
                              String inboundMessageId,
                              Interchange interchange,
                              IntegrationObjectPollingRequest integrationObjectPollingRequest,
                              MessageEntryPollingRequest messageEntryPollingRequest,
                              RequestContext requestContextWithIntegrationSuiteUrl) {
        boolean batchMode = false;

        String ownerEntityId = ownerEntity.getId();
        boolean firstStep = true;
        String groupId = null;
        // For a test run result, the group id is copied from the inbound message the correlation
        // id points to, so the result joins that message's group.
        if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT)) {
            //if only testing_result, we need to copy groupId from inboundMessage & pass inboundMessageId
            Message existingInboundMessage = messageDao.selectById(inboundMessageId);
            if (existingInboundMessage != null) {
                groupId = existingInboundMessage.getGroupId();
            } else {
                log.warn("Cannot find inbound message by id {}", inboundMessageId);
            }
        }

        // Recorded messages, and test run results whose inbound message is missing, start a new
        // random group.
        if (groupId == null) {
            groupId = UUID.randomUUID().toString();
        }

        String webApplicationId = webApplicationIdSupplier.getWebApplicationId(agent.getOrganizationId(), false);

        Map<String, MessagePollingResult> externalIdToMessagePollingRequestMap = new HashMap<>();

        List<B2BScenarioMessage> b2BScenarioMessages = new ArrayList<>();

        for (InterchangePayloadData interchangePayloadData : interchange.getInterchangePayloadDataList()) {

            // The external id joins the interchange and payload ids; for example, interchange IC1
            // with payload P7 gives IC1|P7. It is the key both for duplicate detection and for
            // matching results in the second pass.
            String uniqueMessageId = String.format("%s|%s", interchange.getId(), interchangePayloadData.getPayloadId());

            Direction direction = Direction.OUTBOUND;
            // Payload order defines direction. The first payload is the sender side (INBOUND); all
            // later ones are the receiver side (OUTBOUND).
            if (firstStep) {
                direction = Direction.INBOUND;
                firstStep = false;
            }

            String currentMessageTitle = String.format(
                "Interchange %s - %s",
                interchange.getId(),
                direction == Direction.INBOUND ? "Sender Interchange Received" : "Receiver Interchange Assembled"
            );

            MessagePollingResult messagePollingResult = new MessagePollingResult();
            messagePollingResult.setExternalId(uniqueMessageId);
            messagePollingResult.setMessageEntryId(interchange.getId());
            messagePollingResult.setMessageInterface(currentMessageTitle);
            externalIdToMessagePollingRequestMap.put(uniqueMessageId, messagePollingResult);
            messageEntryPollingRequest.getMessagePollingResults().add(messagePollingResult);

            // If this payload is already stored, the whole method returns. The remaining payloads
            // are not registered, and none of the payloads downloaded earlier in this call reach
            // the handler.
            List<String> foundIdsByExternalId = messageDao.selectMessageIdOrTestRunResultIdByExternalId(uniqueMessageId, false);
            if (CollectionUtils.isNotEmpty(foundIdsByExternalId)) {
                log.debug("Message with key {} already stored in DB", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.MESSAGE_ALREADY_EXISTS);
                integrationObjectPollingRequest.updateIntegrationPollingRequest(messageEntryPollingRequest, ownerEntityId,
                    receivedMessageType, messagePollingResult, null);
                return;
            }

            // For a test run, the inbound side is only marked NO_NEED_TO_DOWNLOAD. Only outbound
            // payloads are downloaded as results.
            if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT) && direction.equals(Direction.INBOUND)) {
                log.debug("message with key {} will not be downloaded because it's INBOUND message of TESTING_RESULT", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                integrationObjectPollingRequest.updateIntegrationPollingRequest(messageEntryPollingRequest, ownerEntityId,
                    receivedMessageType, messagePollingResult, null);
                continue;
            }

            B2BScenarioMessage b2bScenarioMessage = new B2BScenarioMessage();

            b2bScenarioMessage.setType(receivedMessageType);
            b2bScenarioMessage.setExternalId(uniqueMessageId);
            b2bScenarioMessage.setGroupId(groupId);
            // The outbound group id and the order number are the constant "1" for every message
            // built here.
            b2bScenarioMessage.setOutboundGroupId("1");
            b2bScenarioMessage.setWebAppId(webApplicationId);
            b2bScenarioMessage.setDirection(direction);
            b2bScenarioMessage.setOrderNum("1");
            b2bScenarioMessage.setRemoteProcessingDate(interchange.getStartedAt());
            // The owner id goes to one of these two fields by exact class comparison, so an
            // instance of a subclass of either type would set neither.
            b2bScenarioMessage.setRecordingRequestId(ownerEntity.getClass().equals(RecordingRequest.class) ? ownerEntityId : null);
            b2bScenarioMessage.setTestRunId(ownerEntity.getClass().equals(TestRun.class) ? ownerEntityId : null);

            b2bScenarioMessage.setExternalId(uniqueMessageId);
            b2bScenarioMessage.setB2BScenarioObjectData(integrationObjectPollingRequest.getIntegrationObject().getCpiIntegrationObjectData()
                .getDeserializedAdditionalData().getB2BScenarioObjectData());
            if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT)) {
                b2bScenarioMessage.setInboundMessageId(inboundMessageId);
            }
            // Downloaded with the Integration Suite context. An exception here propagates to the
            // caller, which reports FAILED.
            byte[] payload = businessDocumentsClient.downloadPayload(requestContextWithIntegrationSuiteUrl, interchangePayloadData.getPayloadId());
            b2bScenarioMessage.setPayload(payload);
            b2BScenarioMessages.add(b2bScenarioMessage);
        }

        for (B2BScenarioMessage b2BScenarioMessage : b2BScenarioMessages) {
            String uniqueMessageId = b2BScenarioMessage.getExternalId();
            MessagePollingResult messagePollingResult = externalIdToMessagePollingRequestMap.get(uniqueMessageId);
            // The handler works on one message at a time. The inserted entity id and the
            // unexpected-result flag are read back from the message object after handling.
            HandleMessageResult handleMessageResult = b2BScenarioMessageHandler.handleMessage(b2BScenarioMessage, agent.getOrganizationId());
            boolean handledSuccessfully = handleMessageResult.isSuccess();

            messagePollingResult.setIrtInsertedEntityId(b2BScenarioMessage.getIrtInsertedEntityId());
            messagePollingResult.setUnexpectedTestRunResult(b2BScenarioMessage.isUnexpectedTestRunResult());

            if (handledSuccessfully) {
                log.debug("{} processed successfully", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.SUCCESSFUL);
            } else {
                log.debug("{} wasn't processed", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.FAILED);
                messagePollingResult.setAdditionalMessage(handleMessageResult.getErrorMessage());
            }

            // Each result is reported to the polling request as soon as it is known, whether the
            // message succeeded or failed.
            integrationObjectPollingRequest.updateIntegrationPollingRequest(messageEntryPollingRequest, ownerEntityId,
                receivedMessageType, messagePollingResult, null);
        }
    }

    /**
     * For each test run still short of its required count, searches failed interchanges and
     * orphaned interchanges in the window spanned by its message runs' sending dates, and marks
     * matching message runs. No status check is made here. Exceptions are caught per test run and
     * stored as its error message, so the other test runs still get checked.
     */
    private void pollFailedOrOrphanedInterchangesForTestRuns(List<TestRunPollingRequest> testRunPollingRequests, RequestContext requestContextWithIntegrationSuiteUrl,
                                                             RequestContext requestContext, boolean batchMode) {
        for (TestRunPollingRequest testRunPollingRequest : testRunPollingRequests) {
            try {
                if (testRunPollingRequest.getCountOfPolledMessagesOrGroups() >= testRunPollingRequest.getCountOfRequiredForPollingMessagesOrGroups()) {
                    continue;
                }

                TestRun testRun = testRunPollingRequest.getTestRun();
                List<MessageRun> messageRuns = getMessageRuns(testRun, batchMode);
                // For example, sending dates 10:00:05 and 10:03:40 give the window 10:00:05 to
                // 10:04:40. With no message runs, Optional.get throws NoSuchElementException, and
                // the catch turns it into the test run's error message.
                Date leftBoundDate = getLeftBoundDateForFailedOrOrphanedInterchanges(messageRuns);
                Date rightBoundDate = getRightBoundDateForFailedOrOrphanedInterchanges(messageRuns);

                InterchangeRequest interchangeRequest = new InterchangeRequest(leftBoundDate);
                interchangeRequest.setRightBoundDate(rightBoundDate);
                // Unlike the main search, only the status and the date window filter this search.
                // The correlation id check in the handler picks out this test run's interchanges.
                interchangeRequest.setOverallStatus("FAILED");
                List<Interchange> interchanges = businessDocumentsClient.searchInterchanges(requestContextWithIntegrationSuiteUrl, interchangeRequest);

                handleFailedOrOrphanedInterchanges(interchanges, testRun, requestContext, requestContextWithIntegrationSuiteUrl, batchMode);

                OrphanedInterchangeRequest orphanedInterchangeRequest = new OrphanedInterchangeRequest(leftBoundDate);
                orphanedInterchangeRequest.setRightBoundDate(rightBoundDate);
                // Orphaned interchanges are searched in the same window, with no status filter.
                List<OrphanedInterchange> orphanedInterchanges = orphanedInterchangesClient.searchOrphanedInterchanges(requestContextWithIntegrationSuiteUrl, orphanedInterchangeRequest);

                handleFailedOrOrphanedInterchanges(orphanedInterchanges, testRun, requestContext, requestContextWithIntegrationSuiteUrl, batchMode);
            } catch (Exception ex) {
                log.warn("Can't poll failed or orphaned messages for test run {}. Error: ", testRunPollingRequest.getEntityId(), ex);
                testRunPollingRequest.setErrorMessage(String.format(
                    "Can't poll failed or orphaned messages for test run %s. Error: %s",
                    testRunPollingRequest.getEntityId(), ExceptionUtils.getMessage(ex)
                ));
            }
        }
    }

    /**
     * Accepts both failed and orphaned interchanges through their common base type. For each one
     * whose correlation id passes the check and names this test run, it fetches the last error
     * details and sets the matching message run to SENT_WITH_ERROR with that error text.
     */
    private void handleFailedOrOrphanedInterchanges(List<? extends AbstractInterchange> interchanges, TestRun testRun, RequestContext requestContext,
                                                    RequestContext requestContextWithIntegrationSuiteUrl, boolean batchMode) {
        for (AbstractInterchange interchange : interchanges) {
            ParsedCorrelationId parsedCorrelationId = findMessageProcessingLogAndParseCorrelationId(interchange, requestContext);

            // The test run id comparison is evaluated only after the check has passed.
            if (!correlationIdUtilsService.checkIfInboundMessageIdAndTestRunIdAreNotNullAndRegressionTestExists(parsedCorrelationId, testRun.getOrganizationId())
                || !testRun.getId().equals(parsedCorrelationId.getTestRunId())) {
                continue;
            }

            ErrorDetails errorDetails = businessDocumentsClient.getLastErrorDetailsByInterchangeId(requestContextWithIntegrationSuiteUrl, interchange.getId());

            // The message run is found by the test run id and inbound message id taken from the
            // correlation id.
            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(
                parsedCorrelationId.getTestRunId(),
                parsedCorrelationId.getInboundMessageId(),
                batchMode
            );
            messageRun.setRunStatus(RunStatus.SENT_WITH_ERROR);
            messageRun.setErrorMessage(errorDetails.getErrorInformation());
            messageRunDao.update(messageRun, batchMode);
        }
    }

    /**
     * Selects all message runs of this test run within its organization. They supply the sending
     * dates for both bounds.
     */
    private List<MessageRun> getMessageRuns(TestRun testRun, boolean batchMode) {
        MessageRunSearchCriteria messageRunSearchCriteria = new MessageRunSearchCriteria(testRun.getOrganizationId());
        messageRunSearchCriteria.setTestRunIds(Collections.singletonList(testRun.getId()));
        return messageRunDao.searchByCriteria(messageRunSearchCriteria, batchMode);
    }

    private Date getLeftBoundDateForFailedOrOrphanedInterchanges(List<MessageRun> messageRuns) {
        return messageRuns.stream()
            .map(MessageRun::getSendingDate)
            .min(Comparator.naturalOrder())
            .get();
    }

    /**
     * One minute is added to the latest sending date, widening the window so an interchange
     * started shortly after the last send still falls inside it.
     */
    private Date getRightBoundDateForFailedOrOrphanedInterchanges(List<MessageRun> messageRuns) {
        Date maxDate = messageRuns.stream()
            .map(MessageRun::getSendingDate)
            .max(Comparator.naturalOrder())
            .get();
        return DateUtils.addMinutes(maxDate, 1);
    }
}
