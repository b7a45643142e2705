/*
 * Polls finished message processing logs from the integration runtime for one integration object
 * and hands each root log to at most one waiting test run or recording request, storing its traced
 * steps and attachments as messages. The public checkAndPollMessages reads the shared polling
 * request from the cluster cache, works out how many messages each owner still needs, merges logs
 * from several queries into one ordered set and passes them to a private loop. That loop groups
 * logs by correlation id and appends the run steps of dependent logs to the root's run. It tries
 * test runs first, then recording requests, and records each log guid's outcome in a Hazelcast map
 * that later polls read to skip logs already used. pollMessages turns traced run steps into
 * received messages, sends them to a Camel route for payload download, then passes each to the
 * message handler and writes per-message results back into the polling request.
 */
package com.garravan.irt.testing.polling;

import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.DataStoreEntriesClient;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.AdditionalPayloadEntry;
import com.garravan.integration.cpi.entity.criteria.MessageProcessingLogRunStepSearchCriteria;
import com.garravan.integration.cpi.entity.data_store_entry.DataStoreEntry;
import com.garravan.integration.cpi.entity.data_store_entry.DataStoreEntryPayload;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRun;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRunStep;
import com.garravan.integration.cpi.entity.message_processing.MessageRunStepProperty;
import com.garravan.irt.changetracking.TrackedObjectsUtilsService;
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
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.integration.dto.HandleMessageResult;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.CpiObjectShortInfo;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.FetchPolicyType;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.util.WebApplicationIdSupplier;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.MessageDataDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.dao.daowrapper.TestRunDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.garravan.irt.hcp.integration.CpiMessageHandler;
import com.garravan.irt.hcp.integration.dto.CpiReceivedMessage;
import com.garravan.irt.hcp.integration.util.CpiDtoMapper;
import com.garravan.irt.service.CpiRunStepsFilterService;
import com.garravan.irt.service.IntegrationObjectService;
import com.garravan.irt.service.MessageDataService;
import com.garravan.irt.service.edgeintegrationcell.EdgeIntegrationCellService;
import com.garravan.irt.testing.polling.cpi.dto.ParsedCorrelationId;
import com.garravan.irt.util.CpiRunStepsFilterUtils;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.camel.ProducerTemplate;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;

/**
 * Spring service built on the common polling service. messageMapper, messageDao,
 * integrationObjectPollingCache and hazelcastInstance are used in this class without being
 * declared here; they reach it through the superclass, which receives them in the constructor.
 */
@Slf4j
@Service
public class CpiWsPollingService extends WsPollingCommonService {

    private final MessageProcessingLogClient messageProcessingLogClient;
    private final DataStoreEntriesClient dataStoreEntriesClient;
    private final CpiMessageHandler cpiMessageHandler;
    private final WebApplicationIdSupplier webApplicationIdSupplier;
    private final BlobStoreEntryDao blobStoreEntryDao;
    private final TestRunResultDao testRunResultDao;
    private final MessageDataDao messageDataDao;
    private final IntegrationObjectService integrationObjectService;
    private final TestRunDao testRunDao;
    private final MessageDataService messageDataService;
    private final TrackedObjectsUtilsService trackedObjectsUtilsService;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiRunStepsFilterService cpiRunStepsFilterService;
    /**
     * Used only to send the list of built received messages to the direct route that downloads
     * trace payloads, before each message is handed to the message handler.
     */
    private final ProducerTemplate producerTemplate;
    private final EdgeIntegrationCellService edgeIntegrationCellService;
    /**
     * Parses a log's correlation id. A parsed id marks the log as test traffic, which routes it to
     * test runs and makes it unsuitable for recording requests.
     */
    private final CorrelationIdUtilsService correlationIdUtilsService;

    public CpiWsPollingService(
        MessageProcessingLogClient messageProcessingLogClient,
        DataStoreEntriesClient dataStoreEntriesClient,
        CpiMessageHandler cpiMessageHandler,
        WebApplicationIdSupplier webApplicationIdSupplier,
        TestRunDao testRunDao,
        MessageMapper messageMapper,
        RecordingRequestDao recordingRequestDao,
        BlobStoreEntryDao blobStoreEntryDao,
        MessageDao messageDao,
        TestRunResultDao testRunResultDao,
        MessageDataDao messageDataDao,
        IntegrationObjectPollingCache integrationObjectPollingCache,
        HazelcastInstance hazelcastInstance,
        IntegrationObjectService integrationObjectService,
        MessageDataService messageDataService,
        TrackedObjectsUtilsService trackedObjectsUtilsService,
        RequestContextCreationService requestContextCreationService,
        CpiRunStepsFilterService cpiRunStepsFilterService,
        ProducerTemplate producerTemplate,
        EdgeIntegrationCellService edgeIntegrationCellService,
        CorrelationIdUtilsService correlationIdUtilsService
    ) {
        // The superclass gets the mapper, DAOs, polling cache and Hazelcast instance it needs for
        // its shared filtering and bound-date logic; the rest are kept only by this class.
        super(
            messageMapper,
            recordingRequestDao,
            messageDao,
            testRunResultDao,
            integrationObjectPollingCache,
            hazelcastInstance
        );
        this.messageProcessingLogClient = messageProcessingLogClient;
        this.dataStoreEntriesClient = dataStoreEntriesClient;
        this.cpiMessageHandler = cpiMessageHandler;
        this.webApplicationIdSupplier = webApplicationIdSupplier;
        this.testRunDao = testRunDao;
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.testRunResultDao = testRunResultDao;
        this.messageDataDao = messageDataDao;
        this.integrationObjectService = integrationObjectService;
        this.messageDataService = messageDataService;
        this.trackedObjectsUtilsService = trackedObjectsUtilsService;
        this.requestContextCreationService = requestContextCreationService;
        this.cpiRunStepsFilterService = cpiRunStepsFilterService;
        this.producerTemplate = producerTemplate;
        this.edgeIntegrationCellService = edgeIntegrationCellService;
        this.correlationIdUtilsService = correlationIdUtilsService;
    }

    /**
     * Entry point for one poll of one integration object. Only the id of the argument is used; the
     * request actually read and updated is the one held in integrationObjectPollingCache under
     * that id, so that entry must exist before the call. Throws ApplicationException when no
     * tracked iflows exist, and returns early, with an error message on the request, when no logs
     * are found.
     */
    public void checkAndPollMessages(
        Agent agent,
        IntegrationObjectPollingRequest initialIntegrationObjectPollingRequest
    ) {
        log.debug("#checkAndPollMessages(Agent agent, IntegrationObjectPollingRequest initialIntegrationObjectPollingRequest): {}, {}",
            agent.getId(), initialIntegrationObjectPollingRequest
        );
        String integrationObjectPollingRequestId = initialIntegrationObjectPollingRequest.getIntegrationObjectPollingRequestId();
        // Reread from the shared cache, so owner lists, statuses and counters reflect what other
        // nodes or earlier polls wrote, not the snapshot that came in with the call.
        IntegrationObjectPollingRequest integrationObjectPollingRequest = integrationObjectPollingCache.get(integrationObjectPollingRequestId);
        List<RecordingRequestPollingRequest> recordingRequestPollingRequests = integrationObjectPollingRequest.getRecordingRequestPollingRequests();
        List<TestRunPollingRequest> testRunPollingRequests = integrationObjectPollingRequest.getTestRunPollingRequests();
        IntegrationObject integrationObject = integrationObjectPollingRequest.getIntegrationObject();
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getConcreteObjectData(CpiIntegrationObjectData.class);
        IntegrationObject firstIFlowIntegrationObject;
        CpiIntegrationObjectData firstIFlowIntegrationObjectData;
        // For a chain, the first iflow is the sender iflow named in the chain's additional data
        // and is loaded by id within the object's organization. The guard call runs first, so the
        // lookup is reached only when the chain passes it. For a single iflow the object is its
        // own first iflow.
        if (integrationObject.getObjectType() == IntegrationObjectType.CHAIN) {
            integrationObject.throwExceptionIfSenderOrChainedIFlowsAreMissedInIFlowChain();
            firstIFlowIntegrationObject =
                integrationObjectService.getIntegrationObjectById(
                    cpiIntegrationObjectData
                        .getDeserializedAdditionalData()
                        .getSenderIFlow().getId(),
                    integrationObject.getOrganizationId(),
                    false
                );
            firstIFlowIntegrationObjectData = firstIFlowIntegrationObject.getCpiIntegrationObjectData();
        } else {
            firstIFlowIntegrationObject = integrationObject;
            firstIFlowIntegrationObjectData = cpiIntegrationObjectData;
        }

        // Maps each iflow technical name to its tracked object. pollMessages resolves a tracked
        // object for every log's iflow through this map and throws if one is absent, so an empty
        // map stops the poll here with a clearer message.
        Map<String, TrackedObject> iflowTrackedObjectMap = trackedObjectsUtilsService.getIflowTrackedObjectsMap(integrationObject, false);
        if (iflowTrackedObjectMap.isEmpty()) {
            throw new ApplicationException(String.format("Can't find tracked objects for %s (%s)",
                cpiIntegrationObjectData.getTechnicalName(), integrationObject.getObjectType()));
        }
        // Can be null if the first iflow's technical name is not a key; it is dereferenced only
        // later, when at least one owner is still active.
        TrackedObject firstIFlowTrackedObject = iflowTrackedObjectMap.get(firstIFlowIntegrationObjectData.getTechnicalName());

        // The superclass filter may mark requests as skipped or skipped-as-duplicate and reports
        // whether any stay active; the loop below still visits every request to set counts and
        // warnings.
        boolean hasNotSkippedRecordingRequests = filterRecordingRequestPollingRequests(recordingRequestPollingRequests);
        Set<String> messageGuids = new HashSet<>();
        for (RecordingRequestPollingRequest recordingRequestPollingRequest : recordingRequestPollingRequests) {
            RecordingRequest recordingRequest = recordingRequestPollingRequest.getRecordingRequest();
            if (!WsPollingStatus.isSkippedOrSkippedAsDuplicate(recordingRequestPollingRequest.getStatus())) {
                // Required count is the number still missing. Example: messageCount 10 with 4
                // already received gives 6, and the request is marked COMPLETED in the loop once
                // its polled count reaches 6.
                recordingRequestPollingRequest.setCountOfRequiredForPollingMessagesOrGroups(
                    recordingRequest.getMessageCount() - recordingRequest.getReceivedInboundCount()
                );
                // Explicit log ids from every active recording request are gathered so those logs
                // can be fetched directly below, even when they started before the computed bound
                // date.
                messageGuids.addAll(recordingRequest.getDeserializedAdditionalData().getMessageProcessingLogIds());
            }
            // The warning about run step ids that cannot be found is set on every request except
            // duplicates, including ones just marked skipped.
            if (!WsPollingStatus.SKIPPED_AS_DUPLICATE.equals(recordingRequestPollingRequest.getStatus())) {
                recordingRequestPollingRequest.setErrorMessage(
                    cpiRunStepsFilterService.getWarningAboutNotFoundRunStepIdsForRecordingConfig(
                        integrationObject,
                        recordingRequest.getDeserializedAdditionalData().getUsedRecordingConfiguration(),
                        false)
                );
            }
        }
        // Ends up holding the target iflow of the last active test run in list order; when active
        // test runs target different iflows, only that last target is queried and mapped below.
        String testIflowTechnicalName = null;
        boolean hasNotSkippedTestRuns = filterTestRuns(testRunPollingRequests, agent.getOrganizationId());
        for (TestRunPollingRequest testRunPollingRequest : testRunPollingRequests) {
            TestRun testRun = testRunPollingRequest.getTestRun();
            if (!WsPollingStatus.isSkippedOrSkippedAsDuplicate(testRunPollingRequest.getStatus())) {
                testIflowTechnicalName = testRun.getDeserializedAdditionalData().getTargetIFlowName();
                // Test runs need one root message per result not yet received.
                testRunPollingRequest.setCountOfRequiredForPollingMessagesOrGroups(testRun.getNotReceivedTestRunResultCount());
            }
            if (!WsPollingStatus.SKIPPED_AS_DUPLICATE.equals(testRunPollingRequest.getStatus())) {
                testRunPollingRequest.setErrorMessage(
                    cpiRunStepsFilterService.getWarningAboutNotFoundRunStepIdsForTestConfig(
                        integrationObject,
                        testRun.getDeserializedAdditionalData().getUsedTestConfiguration(),
                        false)
                );
            }
        }
        // When every owner was skipped, no runtime query is made and the polling request is left
        // without an error message.
        if (hasNotSkippedRecordingRequests || hasNotSkippedTestRuns) {
            // The left bound comes from the owners' dates through the superclass and is moved back
            // one minute; for example a bound of 10:00:30 queries logs from 09:59:30, so logs that
            // began just before the bound are not lost.
            Date boundDate = defineLeftBoundDate(recordingRequestPollingRequests, testRunPollingRequests);
            boundDate = DateUtils.addMinutes(boundDate, -1);
            // The runtime location recorded on the first iflow's tracked object picks the runtime
            // every query of this poll goes to.
            String runtimeLocationId = firstIFlowTrackedObject.getDeserializedAdditionalData().getRuntimeLocationId();
            RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(agent, runtimeLocationId);
            // LinkedHashSet keeps the order in which queries return logs while collapsing logs
            // that compare equal, which the overlapping queries below can return more than once.
            Set<MessageProcessingLog> messageProcessingLogs = new LinkedHashSet<>(
                messageProcessingLogClient.getFinishedMessageProcessingLogsWithTraceLevel(requestContext,
                    firstIFlowIntegrationObjectData.getTechnicalName(), boundDate)
            );
            List<String> iflowChainNames = null;
            // A chain's logs are spread over its chained iflows, so their finished logs since the
            // same bound are added; iflowChainNames stays null for a single iflow, which decides
            // the correlation query further down.
            if (integrationObject.getObjectType() == IntegrationObjectType.CHAIN) {
                iflowChainNames = cpiIntegrationObjectData.getDeserializedAdditionalData().getChainedIFlows().stream()
                    .map(CpiObjectShortInfo::getTechnicalName).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(iflowChainNames)) {
                    messageProcessingLogs.addAll(
                        messageProcessingLogClient.getFinishedMessageProcessingLogsWithTraceLevelByIFlowTechnicalNames(requestContext,
                            iflowChainNames, boundDate));
                }
            }
            // When test runs target a different iflow than the first one, that iflow is mapped to
            // the first iflow's tracked object so pollMessages can resolve a tracked object for
            // its logs, and its finished logs are fetched too.
            if (testIflowTechnicalName != null && !StringUtils.equals(testIflowTechnicalName, firstIFlowIntegrationObjectData.getTechnicalName())) {
                iflowTrackedObjectMap.put(testIflowTechnicalName, firstIFlowTrackedObject);
                messageProcessingLogs.addAll(
                    messageProcessingLogClient.getFinishedMessageProcessingLogsWithTraceLevel(requestContext,
                        testIflowTechnicalName, boundDate));
            }
            // Logs named by recording requests are fetched by guid regardless of the bound date.
            // Their correlation ids then pull in related logs, from the chained iflows for a chain
            // or from the object's own iflow otherwise, so dependents of those logs are present
            // for grouping.
            if (CollectionUtils.isNotEmpty(messageGuids)) {
                List<MessageProcessingLog> messageProcessingLogsByMessageGuids =
                    messageProcessingLogClient.getMessageProcessingLogsByMessageGuids(requestContext, messageGuids, false);
                List<String> correlationIds = messageProcessingLogsByMessageGuids.stream()
                    .map(MessageProcessingLog::getCorrelationId).collect(Collectors.toList());
                messageProcessingLogs.addAll(messageProcessingLogsByMessageGuids);
                if (CollectionUtils.isNotEmpty(correlationIds)) {
                    if (CollectionUtils.isNotEmpty(iflowChainNames)) {
                        messageProcessingLogs.addAll(
                            messageProcessingLogClient.getMessageProcessingLogsByCorrelationIdsAndIFlowNames(requestContext,
                                correlationIds, iflowChainNames));
                    } else {
                        messageProcessingLogs.addAll(
                            messageProcessingLogClient.getMessageProcessingLogsByCorrelationIdsAndIFlowNames(requestContext,
                                correlationIds, Collections.singletonList(cpiIntegrationObjectData.getTechnicalName())));
                    }
                }
            }
            // No candidate logs at all. The error text, for example "... since 2000-01-01
            // 09:59:30.000", shows the widened bound; it is stored on the polling request and the
            // method returns without writing to the message entry map.
            if (messageProcessingLogs.isEmpty()) {
                FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");
                String boundDateString = dateFormat.format(boundDate);
                String errorMessage = String.format("Message processing logs are not found for agent %s, IFlow %s since %s",
                    agent.getSystemId(), firstIFlowIntegrationObjectData.getTechnicalName(), boundDateString
                );
                log.debug(errorMessage);
                integrationObjectPollingRequest.setErrorMessage(errorMessage);
                return;
            }
            // Cluster-wide map from log guid to its polling entry. Entries outlive this call;
            // later polls read them to skip logs already used and to learn which owner type
            // rejected a log.
            IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap = hazelcastInstance.getMap("messageEntryPollingRequestsMap");
            // Per-call cache so runs metadata is fetched from the runtime at most once per guid
            // during this poll, even when a log is met both as a root and as a dependent.
            Map<String, MessageProcessingLog> messageProcessingLogCache = new HashMap<>();
            // The list copy is sorted in place by the callee. The flag is true only for chains,
            // which makes every log sharing a correlation id count as dependent regardless of
            // sender metadata.
            checkAndPollMessages(agent, integrationObjectPollingRequest, integrationObject, firstIFlowIntegrationObject,
                iflowTrackedObjectMap, testIflowTechnicalName, new ArrayList<>(messageProcessingLogs),
                messageEntryPollingRequestsMap, messageProcessingLogCache, integrationObject.getObjectType() == IntegrationObjectType.CHAIN, requestContext);
        }
    }

    /**
     * Distributes logs one by one. For each unhandled root it loads the first run's steps, gathers
     * same-correlation dependents, then offers the combined steps to test runs and, if none
     * claimed them, to recording requests, writing an entry for the root and ATTACHED entries for
     * the dependents into the shared map. A root that neither owner type takes is counted and
     * listed as skipped.
     */
    private void checkAndPollMessages(
        Agent agent,
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IntegrationObject integrationObject,
        IntegrationObject firstIFlowIntegrationObject,
        Map<String, TrackedObject> iflowTrackedObjectMap,
        String testIflowTechnicalName, List<MessageProcessingLog> messageProcessingLogs,
        IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap,
        Map<String, MessageProcessingLog> messageProcessingLogCache, boolean pollIFlowChain, RequestContext requestContext
    ) {
        // Sender metadata per iflow and model step id, used to decide whether a root log's first
        // step leads to other processes whose logs must be polled with it.
        Map<String, Map<String, SenderMetadata>> technicalNameToSenderMetadataMap = getTechnicalNameToSenderMetadataMap(firstIFlowIntegrationObject, testIflowTechnicalName);
        // Oldest first, so an earlier log claims its same-correlation dependents before those
        // dependents are reached as roots of their own.
        messageProcessingLogs.sort(Comparator.comparing(MessageProcessingLog::getLogStart));
        // Groups candidate logs by correlation id; only this grouping is searched for dependents,
        // so related logs not fetched in the caller are never attached.
        Map<String, List<MessageProcessingLog>> correlationIdToMessageProcessingLogs = Utils.buildIdToObjectsMapFromList(messageProcessingLogs, MessageProcessingLog::getCorrelationId);
        // Lets pollMessages resolve each run step's log by guid; dependents are added to it inside
        // the loop.
        Map<String, MessageProcessingLog> messageIdToMessageProcessingLogMap = Utils.buildIdToObjectMap(messageProcessingLogs, MessageProcessingLog::getMessageGuid);
        // Status is checked once before the loop; NEED_TO_CANCEL becomes CANCELED, and any other
        // state that is not IN_PROGRESS ends the poll without changes.
        if (!WsPollingStatus.IN_PROGRESS.equals(integrationObjectPollingRequest.getStatus())) {
            if (WsPollingStatus.NEED_TO_CANCEL.equals(integrationObjectPollingRequest.getStatus())) {
                integrationObjectPollingRequest.setStatus(WsPollingStatus.CANCELED);
            }
            return;
        }
        List<String> allDependedMessageProcessingLogIds = new ArrayList<>();
        for (MessageProcessingLog messageProcessingLog : messageProcessingLogs) {
            // Reread on every iteration; the rest of the iteration, including the owner lists and
            // the counters, works on this freshly read instance.
            integrationObjectPollingRequest = integrationObjectPollingCache.get(integrationObjectPollingRequest.getIntegrationObjectPollingRequestId());
            String messageGuid = messageProcessingLog.getMessageGuid();
            // already handled as a dependent MPL of an earlier root MPL
            if (allDependedMessageProcessingLogIds.contains(messageGuid)) continue;

            // An earlier entry for this guid decides whether the log is skipped outright and,
            // further down, whether test runs are tried at all.
            MessageEntryPollingRequest messageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(messageGuid);
            // Skips when an entry exists with a status other than the two NOT_SUITABLE ones; those
            // two leave the log open to the other owner type on a later poll.
            boolean messageEntryPollingRequestIsAlreadyInCache = checkIfMessageEntryPollingRequestIsAlreadyInCache(
                integrationObjectPollingRequest, messageProcessingLog, messageEntryPollingRequestInCache, requestContext.getRuntimeLocationId()
            );
            if (messageEntryPollingRequestIsAlreadyInCache) continue;

            Date logStartDate = messageProcessingLog.getLogStart();
            // Also stores the runs on the log object itself, which
            // determineDependentMessageProcessingLogs reads back through getRuns.
            List<MessageProcessingLogRun> runsMetadata = getMessageProcessingLogRuns(requestContext, messageProcessingLogCache, messageProcessingLog);
            boolean runsMetadataIsEmpty = checkIfRunsMetadataIsEmpty(integrationObjectPollingRequest,
                integrationObject, messageEntryPollingRequestsMap, messageProcessingLog, runsMetadata);
            // An empty run list has already been recorded as a FAILED entry and a skipped root by
            // the helper.
            if (runsMetadataIsEmpty) continue;

            // Only the first run of a log is ever polled; any further runs are ignored.
            MessageProcessingLogRun messageProcessingLogRun = runsMetadata.get(0);
            initRunSteps(requestContext, messageProcessingLogRun);
            // Marking happens before dependent steps are appended, so after the merge the flag is
            // what tells the root's own steps from those of its dependents.
            for (MessageProcessingLogRunStep messageProcessingLogRunStep : messageProcessingLogRun.getRunSteps()) {
                messageProcessingLogRunStep.setRelatesToFirstMpl(true);
            }
            // Returns only dependents with loaded runs and steps that no earlier poll already
            // claimed; already claimed ones are counted as skipped roots by the helper.
            List<MessageProcessingLog> dependentMessageProcessingLogs = determineDependentMessageProcessingLogs(requestContext, integrationObjectPollingRequest,
                messageEntryPollingRequestsMap, messageProcessingLogCache, technicalNameToSenderMetadataMap, correlationIdToMessageProcessingLogs,
                messageProcessingLog, pollIFlowChain
            );
            // run steps of dependent MPLs are appended to the root run so they are polled together
            List<String> dependentMessageProcessingLogIds = new ArrayList<>();
            // Each dependent is recorded so the outer loop skips it later, and added to the guid
            // map so pollMessages can resolve the log of each appended step.
            for (MessageProcessingLog dependentMessageProcessingLog : dependentMessageProcessingLogs) {
                allDependedMessageProcessingLogIds.add(dependentMessageProcessingLog.getMessageGuid());
                dependentMessageProcessingLogIds.add(dependentMessageProcessingLog.getMessageGuid());
                messageIdToMessageProcessingLogMap.put(dependentMessageProcessingLog.getMessageGuid(), dependentMessageProcessingLog);
                messageProcessingLogRun.getRunSteps().addAll(dependentMessageProcessingLog.getRuns().get(0).getRunSteps());
            }
            // Test runs are tried unless an earlier poll already found this log unsuitable for
            // every test run.
            if (messageEntryPollingRequestInCache == null ||
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus()))
            {
                for (TestRunPollingRequest testRunPollingRequest : integrationObjectPollingRequest.getTestRunPollingRequests()) {
                    // A test run marked NEED_TO_CANCEL is finished as CANCELED here; other
                    // inactive test runs are passed over.
                    if (!WsPollingStatus.IN_PROGRESS.equals(testRunPollingRequest.getStatus())) {
                        if (WsPollingStatus.NEED_TO_CANCEL.equals(testRunPollingRequest.getStatus())) {
                            testRunPollingRequest.setFinished(true);
                            testRunPollingRequest.setStatus(WsPollingStatus.CANCELED);
                        }
                        continue;
                    }
                    // Example: required 3 and polled 3 marks the test run COMPLETED and moves on
                    // to the next test run without polling.
                    if (testRunPollingRequest.getCountOfPolledMessagesOrGroups() >= testRunPollingRequest.getCountOfRequiredForPollingMessagesOrGroups()) {
                        testRunPollingRequest.setFinished(true);
                        testRunPollingRequest.setStatus(WsPollingStatus.COMPLETED);
                        continue;
                    }
                    TestRun testRun = testRunPollingRequest.getTestRun();
                    // New root entry in IN_PROGRESS, carrying the first run's id; the third
                    // argument is true here and false for the ATTACHED dependent entries below.
                    MessageEntryPollingRequest messageEntryPollingRequest = MessageEntryPollingRequest.create(
                        messageGuid, integrationObject.getId(), true, testRun.getId(), MessageEntryPollingRequestStatus.IN_PROGRESS,
                        messageProcessingLogRun.getId(), messageProcessingLog.getLogStart(), requestContext.getRuntimeLocationId()
                    );
                    // Returns a status rather than throwing; any exception inside is turned into
                    // FAILED with the exception message.
                    MessageEntryPollingRequestStatusAndMessage messageEntryPollingRequestStatusAndMessage =
                        pollMessagesForTestRuns(
                            agent,
                            testRun,
                            messageProcessingLog,
                            messageIdToMessageProcessingLogMap,
                            messageProcessingLogRun.getRunSteps(),
                            integrationObjectPollingRequest,
                            firstIFlowIntegrationObject,
                            messageEntryPollingRequest,
                            iflowTrackedObjectMap,
                            requestContext
                        );
                    MessageEntryPollingRequestStatus messageEntryPollingRequestStatus = messageEntryPollingRequestStatusAndMessage.getMessageEntryPollingRequestStatus();
                    // The log belongs to a different test run, so the next test run is tried and
                    // nothing is written to the shared map.
                    if (MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_THIS_TEST_RUN.equals(messageEntryPollingRequestStatus)) {
                        log.debug("MessageProcessingLog with id {} is not suitable for test run with id {}", messageGuid, testRun.getId());
                        continue;
                    }
                    // Any other status, NOT_SUITABLE_FOR_TEST_RUNS included, is stored under the
                    // guid and ends the test-run search for this log.
                    messageEntryPollingRequest.setStatus(messageEntryPollingRequestStatus);
                    messageEntryPollingRequest.setAdditionalMessage(messageEntryPollingRequestStatusAndMessage.getMessage());
                    messageEntryPollingRequestsMap.put(messageGuid, messageEntryPollingRequest);
                    // Dependents are stored as ATTACHED to the same test run, so later polls skip
                    // them as already used.
                    for (MessageProcessingLog dependingMessageProcessingLog : dependentMessageProcessingLogs) {
                        MessageEntryPollingRequest dependingMessageEntryPollingRequest = MessageEntryPollingRequest.create(
                            dependingMessageProcessingLog.getMessageGuid(), integrationObject.getId(), false, testRun.getId(),
                            MessageEntryPollingRequestStatus.ATTACHED, CollectionUtils.isNotEmpty(dependingMessageProcessingLog.getRuns())
                                ? dependingMessageProcessingLog.getRuns().get(0).getId()
                                : null,
                            dependingMessageProcessingLog.getLogStart(), requestContext.getRuntimeLocationId()
                        );
                        messageEntryPollingRequestsMap.put(dependingMessageProcessingLog.getMessageGuid(), dependingMessageEntryPollingRequest);
                    }

                    // Checks only the root entry's message results; at least one success counts
                    // the root as processed, otherwise it is counted and listed as skipped.
                    boolean atLeastOneMessageWasDownloadedSuccessfully =
                        MessageEntryPollingRequest.checkIfAtLeastOneMessageWasDownloadedSuccessfully(Collections.singletonList(messageEntryPollingRequest));
                    log.debug("polling results for {}: messageEntryPollingRequestStatus = {}, atLeastOneMessageWasDownloadedSuccessfully = {}",
                        messageGuid, messageEntryPollingRequestStatus, atLeastOneMessageWasDownloadedSuccessfully
                    );
                    if (atLeastOneMessageWasDownloadedSuccessfully) {
                        integrationObjectPollingRequest.incCountOfProcessedRootMessageEntries();
                    } else {
                        integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                        integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(messageEntryPollingRequest);
                    }
                    // At most one test run takes a log; reaching here means a status other than
                    // NOT_SUITABLE_FOR_THIS_TEST_RUN was stored.
                    break;
                }
            }
            // Reread to see whether the test-run branch stored a claiming entry; a
            // NOT_SUITABLE_FOR_TEST_RUNS entry still lets recording requests try.
            messageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(messageGuid);
            if (messageEntryPollingRequestInCache != null &&
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus())
            ) {
                log.debug("MessageProcessingLog with id {} distributed to test run {}",
                    messageGuid, messageEntryPollingRequestInCache.getOwnerEntityId());
                continue;
            }
            // Same cancel and completion handling as for test runs, followed by the fetch-policy
            // check for this log.
            for (RecordingRequestPollingRequest recordingRequestPollingRequest : integrationObjectPollingRequest.getRecordingRequestPollingRequests()) {
                if (!WsPollingStatus.IN_PROGRESS.equals(recordingRequestPollingRequest.getStatus())) {
                    if (WsPollingStatus.NEED_TO_CANCEL.equals(recordingRequestPollingRequest.getStatus())) {
                        recordingRequestPollingRequest.setFinished(true);
                        recordingRequestPollingRequest.setStatus(WsPollingStatus.CANCELED);
                    }
                    continue;
                }
                if (recordingRequestPollingRequest.getCountOfPolledMessagesOrGroups() >= recordingRequestPollingRequest.getCountOfRequiredForPollingMessagesOrGroups()) {
                    recordingRequestPollingRequest.setFinished(true);
                    recordingRequestPollingRequest.setStatus(WsPollingStatus.COMPLETED);
                    continue;
                }
                RecordingRequest recordingRequest = recordingRequestPollingRequest.getRecordingRequest();
                // Rejects by fetch policy only; the next recording request is then tried and no
                // entry is written.
                if (!recordingRequestCanBeUsedForPolling(
                    recordingRequest, logStartDate, messageGuid, dependentMessageProcessingLogIds
                )) {
                    continue;
                }
                // The root entry is owned by the recording request; its run id is that of the
                // first run, whose step list now includes the dependents' steps.
                MessageEntryPollingRequest messageEntryPollingRequest = MessageEntryPollingRequest.create(
                    messageGuid, integrationObject.getId(), true, recordingRequest.getId(), MessageEntryPollingRequestStatus.IN_PROGRESS,
                    messageProcessingLogRun.getId(), messageProcessingLog.getLogStart(), requestContext.getRuntimeLocationId()
                );
                // NOT_SUITABLE_FOR_RECORDING_REQUESTS comes back when the correlation id marks
                // test traffic; it is still stored below and ends the search.
                MessageEntryPollingRequestStatusAndMessage messageEntryPollingRequestStatusAndMessage =
                    pollMessagesForRecordingRequests(
                        agent,
                        recordingRequest,
                        messageProcessingLog,
                        messageIdToMessageProcessingLogMap,
                        messageProcessingLogRun.getRunSteps(),
                        integrationObjectPollingRequest,
                        firstIFlowIntegrationObject,
                        messageEntryPollingRequest,
                        iflowTrackedObjectMap,
                        requestContext
                    );
                MessageEntryPollingRequestStatus messageEntryPollingRequestStatus = messageEntryPollingRequestStatusAndMessage.getMessageEntryPollingRequestStatus();
                messageEntryPollingRequest.setStatus(messageEntryPollingRequestStatus);
                messageEntryPollingRequest.setAdditionalMessage(messageEntryPollingRequestStatusAndMessage.getMessage());
                messageEntryPollingRequestsMap.put(messageGuid, messageEntryPollingRequest);
                for (MessageProcessingLog dependingMessageProcessingLog : dependentMessageProcessingLogs) {
                    MessageEntryPollingRequest dependingMessageEntryPollingRequest = MessageEntryPollingRequest.create(
                        dependingMessageProcessingLog.getMessageGuid(), integrationObject.getId(), false, recordingRequest.getId(),
                        MessageEntryPollingRequestStatus.ATTACHED, CollectionUtils.isNotEmpty(dependingMessageProcessingLog.getRuns())
                            ? dependingMessageProcessingLog.getRuns().get(0).getId()
                            : null,
                        dependingMessageProcessingLog.getLogStart(), requestContext.getRuntimeLocationId()
                    );
                    messageEntryPollingRequestsMap.put(dependingMessageProcessingLog.getMessageGuid(), dependingMessageEntryPollingRequest);
                }

                // A recording group is kept only if every message in it was stored; the helper
                // fills irtInsertedEntityIds with what the handler inserted so it can be removed.
                List<MessageEntryPollingRequest> messageEntryPollingRequestList = Collections.singletonList(messageEntryPollingRequest);
                List<String> irtInsertedEntityIds = new ArrayList<>();
                boolean allMessagesInTheGroupWereDownloadedSuccessfully =
                    checkIfAllMessagesInTheGroupWereDownloadedSuccessfully(messageEntryPollingRequestList, irtInsertedEntityIds);
                boolean atLeastOneMessageWasDownloadedSuccessfully =
                    MessageEntryPollingRequest.checkIfAtLeastOneMessageWasDownloadedSuccessfully(messageEntryPollingRequestList);
                log.debug("polling results for {}: messageEntryPollingRequestStatus = {}, allMessagesInTheGroupWereDownloadedSuccessfully = {}, atLeastOneMessageWasDownloadedSuccessfully = {}",
                    messageGuid, messageEntryPollingRequestStatus, allMessagesInTheGroupWereDownloadedSuccessfully, atLeastOneMessageWasDownloadedSuccessfully);
                if (!allMessagesInTheGroupWereDownloadedSuccessfully) {
                    log.debug("All downloaded messages in the group have to be deleted because not all messages were downloaded successfully: {}", irtInsertedEntityIds);
                    // Partial groups are removed by looking up the inserted messages, then
                    // deleting the messages, their message data and their payload blobs, and
                    // counting the root as skipped.
                    MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(agent.getOrganizationId());
                    messageSearchCriteria.setMessageIds(irtInsertedEntityIds);
                    List<Message> messages = messageDao.searchByCriteria(messageSearchCriteria, false);
                    List<String> messageDataIds = Utils.getValuesList(messages, Message::getMessageDataId);
                    List<String> payloadIds = Utils.getValuesList(messages, Message::getPayloadId);
                    messageDao.deleteByIds(irtInsertedEntityIds, false);
                    messageDataDao.deleteByIds(messageDataIds, false);
                    blobStoreEntryDao.deleteByIds(payloadIds, false);
                    integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                    integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(messageEntryPollingRequest);
                } else if (atLeastOneMessageWasDownloadedSuccessfully) {
                    integrationObjectPollingRequest.incCountOfProcessedRootMessageEntries();
                    recordingRequestPollingRequest.incCountOfPolledMessagesOrGroups();
                } else {
                    integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                    integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(messageEntryPollingRequest);
                }
                // At most one recording request takes a log, whatever the outcome.
                break;
            }
            // Final verdict: a stored entry without either NOT_SUITABLE status means a recording
            // request took the log; otherwise it is reported as a skipped root, while any
            // NOT_SUITABLE entry stays in the map for later polls.
            messageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(messageGuid);
            if (messageEntryPollingRequestInCache != null &&
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS.equals(messageEntryPollingRequestInCache.getStatus()) &&
                !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus())
            ) {
                log.debug("MessageProcessingLog with id {} distributed to recording request {}",
                    messageGuid, messageEntryPollingRequestInCache.getOwnerEntityId());
            } else {
                String errorMessage = String.format("MessageProcessingLog with id %s wasn't distributed neither to test run nor to recording request", messageGuid);
                log.debug(errorMessage);
                integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
                integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                    MessageEntryPollingRequest.createForSkippedRootEntryForCpi(
                        messageGuid, integrationObject.getId(), messageProcessingLogRun.getId(), errorMessage, messageProcessingLog.getLogStart(),
                        requestContext.getRuntimeLocationId()));
            }
        }
    }

    /**
     * FUTURE_MESSAGES accepts only logs that started after the request was created; MPL_IDS
     * accepts a log whose guid, or any dependent's guid, is listed; every other policy accepts on
     * both counts. Example: MPL_IDS listing only D accepts root R when D is one of R's dependents.
     */
    private boolean recordingRequestCanBeUsedForPolling(
        RecordingRequest recordingRequest, Date logStartDate, String messageGuid, List<String> dependentMessageProcessingLogIds
    ) {
        FetchPolicyType fetchPolicy = recordingRequest.getDeserializedAdditionalData().getFetchPolicy();
        boolean logStartDateSatisfiesToRecordingRequest = (!FetchPolicyType.FUTURE_MESSAGES.equals(fetchPolicy)) ||
            (logStartDate != null && recordingRequest.getCreationDate().before(logStartDate));
        boolean messageGuidSatisfiesToRecordingRequest = (!FetchPolicyType.MPL_IDS.equals(fetchPolicy)) ||
            recordingRequest.getDeserializedAdditionalData().getMessageProcessingLogIds().contains(messageGuid) ||
            CollectionUtils.containsAny(recordingRequest.getDeserializedAdditionalData().getMessageProcessingLogIds(), dependentMessageProcessingLogIds);
        return logStartDateSatisfiesToRecordingRequest && messageGuidSatisfiesToRecordingRequest;
    }

    /**
     * Builds, per iflow name, a map from model step id to sender metadata, for the first iflow and
     * for a differing test target. Both lists are read from the first iflow's own additional data;
     * a missing name yields an empty map rather than null.
     */
    private Map<String, Map<String/*stepId*/, SenderMetadata>> getTechnicalNameToSenderMetadataMap(
        IntegrationObject integrationObject, String testIflowTechnicalName
    ) {
        Map<String, Map<String/*stepId*/, SenderMetadata>> technicalNameToSenderMetadataMap = new HashMap<>();
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getConcreteObjectData(CpiIntegrationObjectData.class);
        technicalNameToSenderMetadataMap.put(
            cpiIntegrationObjectData.getTechnicalName(),
            getModelStepIdToSenderMetadataMap(
                cpiIntegrationObjectData.getDeserializedAdditionalData().getIflowTechnicalNameToSenderMetadataList()
                    .getOrDefault(cpiIntegrationObjectData.getTechnicalName(), new ArrayList<>())
            )
        );
        if (testIflowTechnicalName != null && !testIflowTechnicalName.equals(cpiIntegrationObjectData.getTechnicalName())) {
            technicalNameToSenderMetadataMap.put(
                testIflowTechnicalName,
                getModelStepIdToSenderMetadataMap(
                    cpiIntegrationObjectData.getDeserializedAdditionalData().getIflowTechnicalNameToSenderMetadataList()
                        .getOrDefault(testIflowTechnicalName, new ArrayList<>())
                )
            );
        }
        return technicalNameToSenderMetadataMap;
    }

    /**
     * Flattens each sender's related step ids into one map; a step id listed under two senders
     * ends up mapped to the later one.
     */
    private Map<String/*stepId*/, SenderMetadata> getModelStepIdToSenderMetadataMap(List<SenderMetadata> senderMetadataList) {
        Map<String/*stepId*/, SenderMetadata> modelStepIdToSenderMetadataMap = new HashMap<>();
        for (SenderMetadata senderMetadata : senderMetadataList) {
            for (String modelStepId : senderMetadata.getIdsRelatedToThisProcess()) {
                modelStepIdToSenderMetadataMap.put(modelStepId, senderMetadata);
            }
        }
        return modelStepIdToSenderMetadataMap;
    }

    /**
     * Returns false at once when runs exist. Otherwise stores a FAILED entry without owner in the
     * shared map, so later polls skip the log, and lists it as a skipped root; both entries carry
     * a null run id because the list is empty.
     */
    private boolean checkIfRunsMetadataIsEmpty(
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IntegrationObject integrationObject,
        IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap,
        MessageProcessingLog messageProcessingLog,
        List<MessageProcessingLogRun> runsMetadata
    ) {
        if (CollectionUtils.isNotEmpty(runsMetadata)) {
            return false;
        }
        String errorMessage = "Unexpected state found during fetching message processing logs: runs metadata is empty";
        log.warn(errorMessage);
        String runtimeLocationId = null;
        // The runtime location is read from the integration object's data only on the CPI platform
        // and is null otherwise.
        if (integrationObject.getPlatform().isCpi()) {
            runtimeLocationId = integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getRuntimeLocationId();
        }
        MessageEntryPollingRequest messageEntryPollingRequest = MessageEntryPollingRequest.create(
            messageProcessingLog.getMessageGuid(), integrationObject.getId(), true, null,
            MessageEntryPollingRequestStatus.FAILED, CollectionUtils.isNotEmpty(runsMetadata) ? runsMetadata.get(0).getId() : null, messageProcessingLog.getLogStart(), runtimeLocationId
        );
        messageEntryPollingRequest.setAdditionalMessage(errorMessage);
        messageEntryPollingRequestsMap.put(messageProcessingLog.getMessageGuid(), messageEntryPollingRequest);
        integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
        integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
            MessageEntryPollingRequest.createForSkippedRootEntryForCpi(
                messageProcessingLog.getMessageGuid(), integrationObject.getId(), CollectionUtils.isNotEmpty(runsMetadata) ? runsMetadata.get(0).getId() : null,
                errorMessage, messageProcessingLog.getLogStart(), runtimeLocationId));
        return true;
    }

    /**
     * Returns true, and counts the log as a skipped root with its earlier run id, when the cached
     * entry shows an owner type already used the log. Null or a NOT_SUITABLE status returns false
     * without side effects.
     */
    private boolean checkIfMessageEntryPollingRequestIsAlreadyInCache(
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        MessageProcessingLog messageProcessingLog,
        MessageEntryPollingRequest messageEntryPollingRequestInCache,
        String runtimeLocationId
    ) {
        if (messageEntryPollingRequestInCache != null &&
            !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS.equals(messageEntryPollingRequestInCache.getStatus()) &&
            !MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS.equals(messageEntryPollingRequestInCache.getStatus())
        ) {
            String errorMessage = String.format("MessageEntryPollingRequest with id %s is already in cache and in the past it could be used for test run or/and for recording requests", messageProcessingLog.getMessageGuid());
            log.debug(errorMessage);
            integrationObjectPollingRequest.incCountOfSkippedRootMessageEntries();
            integrationObjectPollingRequest.getSkippedMessageEntryPollingRequests().add(
                MessageEntryPollingRequest.createForSkippedRootEntryForCpi(
                    messageProcessingLog.getMessageGuid(), integrationObjectPollingRequest.getIntegrationObject().getId(),
                    messageEntryPollingRequestInCache.getRunId(), errorMessage, messageProcessingLog.getLogStart(), runtimeLocationId));
            return true;
        }
        return false;
    }

    /**
     * Loads steps only for a run that has none yet, so repeated calls cost one runtime request.
     * Each step gets its parent log id, which pollMessages needs to map a step back to its log and
     * iflow.
     */
    private void initRunSteps(RequestContext requestContext, MessageProcessingLogRun messageProcessingLogRun) {
        if (CollectionUtils.isEmpty(messageProcessingLogRun.getRunSteps())) {
            List<MessageProcessingLogRunStep> runSteps = messageProcessingLogClient.getRunSteps(requestContext, messageProcessingLogRun.getId());
            for (MessageProcessingLogRunStep runStep : runSteps) {
                runStep.setMessageProcessingLogId(messageProcessingLogRun.getMessageProcessingLogId());
                // on a non-default runtime location the "auth" steps are not taken
                if (StringUtils.isNotBlank(requestContext.getRuntimeLocationId()) && runStep.getModelStepId().startsWith("auth")) {
                    continue;
                }
                messageProcessingLogRun.getRunSteps().add(runStep);
            }
        }
    }

    /**
     * With a cache hit, the runs of the cached log object are returned; otherwise they are
     * fetched, set on the given log and cached. A null cache, as used for sender-scenario lookups,
     * always fetches.
     */
    private List<MessageProcessingLogRun> getMessageProcessingLogRuns(
        RequestContext requestContext,
        Map<String, MessageProcessingLog> messageProcessingLogCache,
        MessageProcessingLog messageProcessingLog
    ) {
        List<MessageProcessingLogRun> runsMetadata;
        if (messageProcessingLogCache != null && messageProcessingLogCache.containsKey(messageProcessingLog.getMessageGuid())) {
            runsMetadata = messageProcessingLogCache.get(messageProcessingLog.getMessageGuid()).getRuns();
        } else {
            messageProcessingLog.setRuns(messageProcessingLogClient.getRunsMetadata(requestContext, messageProcessingLog.getMessageGuid()));
            runsMetadata = messageProcessingLog.getRuns();
            if (messageProcessingLogCache != null) {
                messageProcessingLogCache.put(messageProcessingLog.getMessageGuid(), messageProcessingLog);
            }
        }
        return runsMetadata;
    }

    /**
     * Gathers logs that share the root's correlation id and must be polled together with it. Only
     * happens when the root's first step maps to sender metadata that links to another process in
     * the iflow, or when polling a chain. Candidates already claimed or without runs are reported
     * and left out.
     */
    private List<MessageProcessingLog> determineDependentMessageProcessingLogs(
        RequestContext requestContext,
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IMap<String, MessageEntryPollingRequest> messageEntryPollingRequestsMap,
        Map<String, MessageProcessingLog> messageProcessingLogCache,
        Map<String, Map<String/*stepId*/, SenderMetadata>> technicalNameToSenderMetadataMap,
        Map<String, List<MessageProcessingLog>> correlationIdToMessageProcessingLogs,
        MessageProcessingLog messageProcessingLog,
        boolean pollIFlowChain
    ) {
        IntegrationObject integrationObject = integrationObjectPollingRequest.getIntegrationObject();
        // Runs were set on this log by getMessageProcessingLogRuns in the caller, so the first run
        // is present here.
        MessageProcessingLogRun messageProcessingLogRun = messageProcessingLog.getRuns().get(0);
        List<MessageProcessingLog> dependentMessageProcessingLog = new ArrayList<>();
        if (CollectionUtils.isEmpty(messageProcessingLogRun.getRunSteps())) return dependentMessageProcessingLog;

        // Only the first run step identifies the sender whose metadata decides whether dependents
        // exist.
        MessageProcessingLogRunStep messageProcessingLogRunStep = messageProcessingLogRun.getRunSteps().get(0);
        // Keyed by the log's iflow name, which exists only for the first iflow and the test
        // target; logs of other iflows get no dependents.
        Map<String, SenderMetadata> modelStepIdToSenderMetadataMap = technicalNameToSenderMetadataMap.get(messageProcessingLog.getIntegrationFlowName());
        if (modelStepIdToSenderMetadataMap == null) {
            log.warn("Cannot find senderMetadataMap by technicalName {}", messageProcessingLog.getIntegrationFlowName());
            return dependentMessageProcessingLog;
        }
        SenderMetadata senderMetadata = modelStepIdToSenderMetadataMap.get(messageProcessingLogRunStep.getModelStepId());
        if (senderMetadata == null) {
            log.warn("Cannot find senderMetadata by modelStepId {}", messageProcessingLogRunStep.getModelStepId());
            return dependentMessageProcessingLog;
        }
        if (!senderMetadata.isHasLinkToAnotherProcessInTheIFlow() && !pollIFlowChain) {
            return dependentMessageProcessingLog;
        }

        // The group comes from the same list as the root and so contains at least the root, which
        // is skipped by guid.
        List<MessageProcessingLog> messageProcessingLogsWithCommonCorrelationId = correlationIdToMessageProcessingLogs.get(messageProcessingLog.getCorrelationId());
        for (MessageProcessingLog currentMessageProcessingLog : messageProcessingLogsWithCommonCorrelationId) {
            if (messageProcessingLog.getMessageGuid().equals(currentMessageProcessingLog.getMessageGuid())) continue;

            // A candidate already claimed by an owner is counted as a skipped root here, even
            // though it is not processed as a root in this pass.
            MessageEntryPollingRequest currentMessageEntryPollingRequestInCache = messageEntryPollingRequestsMap.get(currentMessageProcessingLog.getMessageGuid());
            boolean currentMessageEntryPollingRequestIsAlreadyInCache = checkIfMessageEntryPollingRequestIsAlreadyInCache(
                integrationObjectPollingRequest, currentMessageProcessingLog, currentMessageEntryPollingRequestInCache, requestContext.getRuntimeLocationId()
            );
            if (currentMessageEntryPollingRequestIsAlreadyInCache) continue;

            List<MessageProcessingLogRun> runsMetadataForCurrentMessageProcessingLog =
                getMessageProcessingLogRuns(requestContext, messageProcessingLogCache, currentMessageProcessingLog);
            boolean currentRunsMetadataIsEmpty = checkIfRunsMetadataIsEmpty(integrationObjectPollingRequest,
                integrationObject, messageEntryPollingRequestsMap, currentMessageProcessingLog, runsMetadataForCurrentMessageProcessingLog);
            if (currentRunsMetadataIsEmpty) continue;

            MessageProcessingLogRun currentMessageProcessingLogRun = runsMetadataForCurrentMessageProcessingLog.get(0);
            // Dependent steps are loaded here so the caller can append them directly to the root
            // run.
            initRunSteps(requestContext, currentMessageProcessingLogRun);
            dependentMessageProcessingLog.add(currentMessageProcessingLog);
        }
        return dependentMessageProcessingLog;
    }

    /**
     * Runs the test-run checks in order: the correlation id must parse into an inbound message id
     * and test run id with an existing regression test, then the test run id must match; only then
     * are messages polled. Exceptions become FAILED with their message, so one bad log never stops
     * the outer loop.
     */
    private MessageEntryPollingRequestStatusAndMessage pollMessagesForTestRuns(
        Agent agent,
        TestRun testRun,
        MessageProcessingLog messageProcessingLog,
        Map<String, MessageProcessingLog> messageIdToMessageProcessingLogMap,
        List<MessageProcessingLogRunStep> recordedRunSteps,
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IntegrationObject firstIFlowIntegrationObject,
        MessageEntryPollingRequest messageEntryPollingRequest,
        Map<String, TrackedObject> iflowTrackedObjectMap,
        RequestContext requestContext
    ) {
        try {
            String messageProcessingLogId = messageProcessingLog.getMessageGuid();
            ParsedCorrelationId parsedCorrelationId = correlationIdUtilsService.parseCorrelationId(messageProcessingLog);
            // Fails for logs with unparsable correlation ids or missing regression tests, which
            // rules the log out for every test run, not just this one.
            if (!correlationIdUtilsService.checkIfInboundMessageIdAndTestRunIdAreNotNullAndRegressionTestExists(parsedCorrelationId, agent.getOrganizationId())) {
                return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_TEST_RUNS, null);
            }
            // Test traffic of another test run; the caller then tries the next test run.
            if (!testRun.getId().equals(parsedCorrelationId.getTestRunId())) {
                return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_THIS_TEST_RUN, null);
            }
            // The inbound message id from the correlation id ties the stored results to the
            // message the test sent.
            pollMessages(
                agent,
                testRun,
                ReceivedMessage.Type.TESTING_RESULT,
                parsedCorrelationId.getInboundMessageId(),
                messageProcessingLogId,
                messageIdToMessageProcessingLogMap,
                recordedRunSteps,
                integrationObjectPollingRequest,
                firstIFlowIntegrationObject,
                messageEntryPollingRequest,
                iflowTrackedObjectMap,
                requestContext
            );
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.COMPLETED, null);
        } catch (Exception e) {
            log.error("Some error occurred during pollMessagesForTestRuns: ", e);
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.FAILED, ExceptionUtils.getMessage(e));
        }
    }

    /**
     * A parsable correlation id marks test traffic, which recording requests never take. A
     * recording request linked to a test run stores baseline results; one without stores recorded
     * messages. No inbound message id is passed here.
     */
    private MessageEntryPollingRequestStatusAndMessage pollMessagesForRecordingRequests(
        Agent agent,
        RecordingRequest recordingRequest,
        MessageProcessingLog messageProcessingLog,
        Map<String, MessageProcessingLog> messageIdToMessageProcessingLogMap,
        List<MessageProcessingLogRunStep> recordedRunSteps,
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IntegrationObject firstIFlowIntegrationObject,
        MessageEntryPollingRequest messageEntryPollingRequest,
        Map<String, TrackedObject> iflowTrackedObjectMap,
        RequestContext requestContext
    ) {
        try {
            String messageProcessingLogId = messageProcessingLog.getMessageGuid();
            ParsedCorrelationId parsedCorrelationId = correlationIdUtilsService.parseCorrelationId(messageProcessingLog);
            if (parsedCorrelationId != null) {
                return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.NOT_SUITABLE_FOR_RECORDING_REQUESTS, null);
            }
            ReceivedMessage.Type receivedMessageType = recordingRequest.getTestRunId() != null
                ? ReceivedMessage.Type.BASELINE_TESTCASE_TESTING_RESULT : ReceivedMessage.Type.RECORDED_MESSAGE;
            pollMessages(
                agent,
                recordingRequest,
                receivedMessageType,
                null,
                messageProcessingLogId,
                messageIdToMessageProcessingLogMap,
                recordedRunSteps,
                integrationObjectPollingRequest,
                firstIFlowIntegrationObject,
                messageEntryPollingRequest,
                iflowTrackedObjectMap,
                requestContext
            );
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.COMPLETED, null);
        } catch (Exception e) {
            log.error("Some error occurred during pollMessagesForRecordingRequests: ", e);
            return new MessageEntryPollingRequestStatusAndMessage(MessageEntryPollingRequestStatus.FAILED, ExceptionUtils.getMessage(e));
        }
    }

    /**
     * Turns each traced run step into a received message, skips steps that need no download, and
     * ends the whole call early if any step was already stored. Non-inbound payloads are fetched
     * by the Camel route, attachments are added when allowed, and each message then goes to the
     * handler with its result written into the polling request.
     */
    private void pollMessages(
        Agent agent,
        AbstractEntity ownerEntity,
        ReceivedMessage.Type receivedMessageType,
        String inboundMessageId,
        String messageProcessingLogId,
        Map<String, MessageProcessingLog> messageIdToMessageProcessingLogMap,
        List<MessageProcessingLogRunStep> recordedRunSteps,
        IntegrationObjectPollingRequest integrationObjectPollingRequest,
        IntegrationObject firstIFlowIntegrationObject,
        MessageEntryPollingRequest messageEntryPollingRequest,
        Map<String, TrackedObject> iflowTrackedObjectMap,
        RequestContext requestContext
    ) {
        String ownerEntityId = ownerEntity.getId();
        boolean firstStep = true;
        String groupId = null;
        Message existingInboundMessage = null;
        // Test results join the group of the inbound message sent by the test; if that message is
        // missing, or for other owners, a new random group id is used so each root log forms its
        // own group.
        if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT)) {
            existingInboundMessage = messageDao.selectById(inboundMessageId);
            if (existingInboundMessage != null) {
                groupId = existingInboundMessage.getGroupId();
            } else {
                log.warn("Cannot find inbound message by id {}", inboundMessageId);
            }
        }
        if (groupId == null) {
            groupId = UUID.randomUUID().toString();
        }
        IntegrationObject integrationObject = integrationObjectPollingRequest.getIntegrationObject();
        String firstIflowTechnicalName = firstIFlowIntegrationObject.getCpiIntegrationObjectData().getTechnicalName();
        String webApplicationId = webApplicationIdSupplier.getWebApplicationId(agent.getOrganizationId(), false);
        CpiReceivedMessage inboundCpiReceivedMessage = null;
        boolean inboundMessageRelatesToHttpsSender = false;
        boolean inboundMessageIsMergedWithFirstOutbound = false;
        Map<String, Integer> messageTitleToOrderNumber = new HashMap<>();
        Map<String, MessagePollingResult> externalIdToMessagePollingRequestMap = new HashMap<>();
        List<CpiReceivedMessage> cpiReceivedMessages = new ArrayList<>();
        Map<String, TrackedObject> messageProcessingLogIdToIFlowTrackedObject = new HashMap<>();
        // Steps come in root-first order followed by the dependents' steps, which decides which
        // traced step counts as the first.
        for (MessageProcessingLogRunStep recordedRunStep : recordedRunSteps) {
            // Steps without a trace id carry no payload and do not use up the firstStep flag
            // below.
            if (recordedRunStep.getTraceId() == null) {
                continue;
            }
            MessageProcessingLog messageProcessingLog = messageIdToMessageProcessingLogMap.get(recordedRunStep.getMessageProcessingLogId());
            if (messageProcessingLog == null) {
                // A step whose log cannot be resolved aborts the whole call; the caller turns the
                // exception into a FAILED entry.
                throw new ApplicationException(String.format("Unexpected error: can't find messageProcessingLog by id %s", recordedRunStep.getMessageProcessingLogId()));
            }
            TrackedObject iflowTrackedObject = iflowTrackedObjectMap.get(messageProcessingLog.getIntegrationFlowName());
            if (iflowTrackedObject == null) {
                throw new ApplicationException(String.format("Unexpected error: can't find iflowTrackedObject by name %s", messageProcessingLog.getIntegrationFlowName()));
            }
            messageProcessingLogIdToIFlowTrackedObject.put(messageProcessingLog.getMessageGuid(), iflowTrackedObject);

            // External id is run id and trace id joined by a pipe, for example "R1|T7", used for
            // the duplicate check and to find this step's result later.
            String uniqueMessageId = String.format("%s|%s", recordedRunStep.getRunId(), recordedRunStep.getTraceId());
            String modelStepId = recordedRunStep.getModelStepId();
            // Unlike the run-step loading, this uses the runtime location of the step's own iflow
            // tracked object, so auth steps are dropped per iflow even within one request context.
            if (StringUtils.isNotBlank(iflowTrackedObject.getDeserializedAdditionalData().getRuntimeLocationId()) && modelStepId.startsWith("auth")) {
                log.trace("skipped modelStepId {} in runtime {}", modelStepId, iflowTrackedObject.getDeserializedAdditionalData().getRuntimeLocationId());
                continue;
            }
            String activity = recordedRunStep.getActivity();
            // Title of step id, activity, branch and iflow name, for example "s1|send|b2|flowA";
            // repeated titles get increasing order numbers.
            String currentMessageTitle = String.format("%s|%s|%s|%s",
                StringUtils.defaultIfEmpty(modelStepId, ""), StringUtils.defaultIfEmpty(activity, ""), StringUtils.defaultIfEmpty(recordedRunStep.getBranchId(), ""), StringUtils.defaultIfEmpty(iflowTrackedObject.getName(), "")
            );

            // The result is registered before any filter, so every traced step appears in the
            // entry's results, including those later marked NO_NEED_TO_DOWNLOAD.
            MessagePollingResult messagePollingResult = new MessagePollingResult();
            messagePollingResult.setExternalId(uniqueMessageId);
            messagePollingResult.setMessageEntryId(messageProcessingLogId);
            messagePollingResult.setMessageInterface(currentMessageTitle);
            messagePollingResult.setStep(recordedRunStep.getChildCount());
            externalIdToMessagePollingRequestMap.put(uniqueMessageId, messagePollingResult);
            messageEntryPollingRequest.getMessagePollingResults().add(messagePollingResult);
            // only the first traced step of the first iflow is the inbound message
            Direction direction = Direction.OUTBOUND;
            // The flag clears on the first traced step whatever its iflow, so if that step belongs
            // to another iflow no step of this call is treated as inbound.
            if (firstStep) {
                if (iflowTrackedObject.getName().equals(firstIflowTechnicalName)) {
                    direction = Direction.INBOUND;
                }
                firstStep = false;
            }

            // One already stored step ends the whole call: remaining steps, the payload route and
            // attachment polling are all skipped for this log.
            List<String> foundIdsByExternalId = messageMapper.selectMessageIdOrTestRunResultIdByExternalId(uniqueMessageId);
            if (CollectionUtils.isNotEmpty(foundIdsByExternalId)) {
                log.debug("Message with key {} already stored in DB", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.MESSAGE_ALREADY_EXISTS);
                integrationObjectPollingRequest.updateIntegrationPollingRequest(messageEntryPollingRequest, ownerEntityId, receivedMessageType, messagePollingResult, null);
                return;
            }

            // The inbound of a test result is the message the test already holds, so it is not
            // downloaded; only its stored metadata may be filled from this step's trace.
            if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT) && direction.equals(Direction.INBOUND)) {
                log.debug("message with key {} will not be downloaded because it's INBOUND message of TESTING_RESULT", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                integrationObjectPollingRequest.updateIntegrationPollingRequest(messageEntryPollingRequest, ownerEntityId, receivedMessageType, messagePollingResult, null);
                MessageProcessingLogRunStep.TraceMessage traceMessage = getTraceMessage(requestContext, recordedRunStep);
                Integer splitIndex = defineSplitIndex(traceMessage);
                Integer multicastIndex = defineMulticastIndex(traceMessage);
                updateInboundMessageIfNecessary(ownerEntity, iflowTrackedObject, inboundMessageId, messageProcessingLogId, recordedRunStep,
                    splitIndex, multicastIndex, defineGarravanSplitIndex(traceMessage), defineGarravanMulticastIndex(traceMessage));
                continue;
            }
            // These skips set a status but, unlike the skips above, do not call
            // updateIntegrationPollingRequest.
            if (Direction.OUTBOUND.equals(direction) && "logAdapterProcessing".equals(recordedRunStep.getActivity())) {
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                continue;
            }
            // An outbound step matching the stored inbound message's step and activity repeats
            // that inbound, so it is not downloaded again.
            if (Direction.OUTBOUND.equals(direction) && existingInboundMessage != null &&
                existingInboundMessage.getDeserializedAdditionalData().getModelStepId().equals(modelStepId) &&
                existingInboundMessage.getDeserializedAdditionalData().getActivity().equals(activity)
            ) {
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                continue;
            }
            // For a chain whose first iflow is not among its chained iflows, outbound steps of the
            // first iflow are not downloaded; only the two scheduler-related step ids refresh a
            // stored outbound message of a test run.
            if (Direction.OUTBOUND.equals(direction) && integrationObject.getObjectType() == IntegrationObjectType.CHAIN &&
                iflowTrackedObject.getName().equals(firstIflowTechnicalName) &&
                !integrationObject.getCpiIntegrationObjectData().getChainedIFlowTechnicalNames().contains(firstIflowTechnicalName)
            ) {
                if (modelStepId.equals(integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getMessageFlowIdOfRequestReplyRelatedToScheduler()) ||
                    modelStepId.equals(integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getIflowElementIdAfterRequestReplyRelatedToScheduler())
                ) {
                    updateOutboundMessageIfNecessary(requestContext, ownerEntity, iflowTrackedObject, groupId, messageProcessingLogId, recordedRunStep, modelStepId);
                }
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                continue;
            }
            // The HTTPS merge is done here as well, so the inbound still gets its data when the
            // first outbound after it is filtered out by configuration.
            if (Direction.OUTBOUND.equals(direction) && checkIfMessageNeedsToBeSkipped(ownerEntity, iflowTrackedObject, uniqueMessageId, modelStepId, activity)) {
                if (inboundMessageRelatesToHttpsSender && !inboundMessageIsMergedWithFirstOutbound) {
                    mergeInboundMessageWithFirstOutboundForHttpsSender(inboundCpiReceivedMessage, recordedRunStep, requestContext);
                    inboundMessageIsMergedWithFirstOutbound = true;
                }
                if (modelStepId.equals(integrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getMessageFlowIdOfRequestReplyRelatedToScheduler())) {
                    updateOutboundMessageIfNecessary(requestContext, ownerEntity, iflowTrackedObject, groupId, messageProcessingLogId, recordedRunStep, modelStepId);
                }
                messagePollingResult.setStatus(MessagePollingStatus.NO_NEED_TO_DOWNLOAD);
                continue;
            }
            CpiReceivedMessage cpiReceivedMessage = new CpiReceivedMessage();

            cpiReceivedMessage.setType(receivedMessageType);
            cpiReceivedMessage.setExternalId(uniqueMessageId);
            // Message id built from run id and child count, for example "RunId='R1',ChildCount=3".
            cpiReceivedMessage.setMessageId(String.format("RunId='%s',ChildCount=%d", recordedRunStep.getRunId(), recordedRunStep.getChildCount()));
            cpiReceivedMessage.setGroupId(groupId);
            cpiReceivedMessage.setOutboundGroupId(recordedRunStep.getBranchId());
            cpiReceivedMessage.setWebAppId(webApplicationId);
            cpiReceivedMessage.setDirection(direction);
            cpiReceivedMessage.setStage(MessageProcessingStage.NONE);
            // Placeholder order; updateOrderNumberIfNecessary below replaces it from the title
            // counter.
            cpiReceivedMessage.setOrderNum("1");
            cpiReceivedMessage.setRemoteProcessingDate(recordedRunStep.getStepStart());
            cpiReceivedMessage.setMessageProcessingLogId(recordedRunStep.getMessageProcessingLogId());
            cpiReceivedMessage.setRunId(recordedRunStep.getRunId());
            cpiReceivedMessage.setModelStepId(modelStepId);
            cpiReceivedMessage.setStepName(iflowTrackedObject.getDeserializedAdditionalData().getStepNameByModelStepId(modelStepId));
            cpiReceivedMessage.setChildCount(recordedRunStep.getChildCount());
            cpiReceivedMessage.setBranchId(recordedRunStep.getBranchId());
            cpiReceivedMessage.setActivity(activity);
            cpiReceivedMessage.setRelatesToFirstMpl(recordedRunStep.isRelatesToFirstMpl());
            // Exact class comparison, so only direct RecordingRequest or TestRun instances set the
            // matching id.
            cpiReceivedMessage.setRecordingRequestId(ownerEntity.getClass().equals(RecordingRequest.class) ? ownerEntityId : null);
            cpiReceivedMessage.setTestRunId(ownerEntity.getClass().equals(TestRun.class) ? ownerEntityId : null);
            cpiReceivedMessage.setIflowTechnicalName(iflowTrackedObject.getName());
            if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT)) {
                cpiReceivedMessage.setInboundMessageId(inboundMessageId);
            }
            cpiReceivedMessage.setRecordedRunStep(recordedRunStep);

            updateOrderNumberIfNecessary(cpiReceivedMessage, currentMessageTitle, messageTitleToOrderNumber);
            // Merges into the inbound the first outbound step that reaches this point. It runs
            // before the inbound block, so on the inbound step itself the flag is still false and
            // no self-merge happens.
            if (inboundMessageRelatesToHttpsSender && !inboundMessageIsMergedWithFirstOutbound) {
                mergeInboundMessageWithFirstOutboundForHttpsSender(inboundCpiReceivedMessage, recordedRunStep, requestContext);
                inboundMessageIsMergedWithFirstOutbound = true;
            }
            // The inbound of recorded traffic is downloaded here, not in the route, because its
            // model step decides the sender type now and a later HTTPS merge needs its properties
            // already loaded.
            if (!receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT) && Direction.INBOUND.equals(direction)) {
                downloadTracePayloads(cpiReceivedMessage, requestContext);
                inboundCpiReceivedMessage = cpiReceivedMessage;
                SenderMetadata senderMetadata = getSenderMetadata(inboundCpiReceivedMessage, iflowTrackedObject);
                // An HTTPS sender makes the next outbound step supply the payload and missing HTTP
                // properties for the inbound message.
                inboundMessageRelatesToHttpsSender = "HTTPS".equals(senderMetadata.getInitialComponentType());
            }
            // Any failure in the lookup is rethrown and aborts the whole call for this owner.
            loadFirstModelStepIdOfSenderScenarioIfNeeds(cpiReceivedMessage, integrationObject, messageProcessingLog, requestContext);
            cpiReceivedMessages.add(cpiReceivedMessage);
        }

        // downloadTracePayloadsRoute below takes one message plus an agent header and skips
        // messages whose payload or properties are already set, such as the inbound downloaded
        // above.
        Map<String, Object> headers = new HashMap<>();
        headers.put("agent", agent);
        producerTemplate.sendBodyAndHeaders("direct:cpiTracePayloadsDownloadingPoolRoute", cpiReceivedMessages, headers);

        // Read only for non-test owners; the cast assumes every such owner is a RecordingRequest.
        IntegrationObject.RecordingConfiguration recordingConfiguration = null;
        if (!ReceivedMessage.Type.TESTING_RESULT.equals(receivedMessageType)) {
            recordingConfiguration = ((RecordingRequest) ownerEntity).getDeserializedAdditionalData().getUsedRecordingConfiguration();
        }
        // Attachments are fetched when the recording configuration asks for them, or, for test
        // results, when the stored inbound message says its group can have them; the inbound then
        // carries the same flag.
        if ((!ReceivedMessage.Type.TESTING_RESULT.equals(receivedMessageType) && recordingConfiguration != null && recordingConfiguration.isDownloadMplAttachments()) ||
            (ReceivedMessage.Type.TESTING_RESULT.equals(receivedMessageType) && existingInboundMessage != null
                && existingInboundMessage.getDeserializedAdditionalData().isGroupCanHaveMplAttachments())
        ) {
            if (inboundCpiReceivedMessage != null) {
                inboundCpiReceivedMessage.setGroupCanHaveMplAttachments(true);
            }
            // One attachment fetch per distinct log seen among the traced steps, dependents
            // included; the resulting messages join the list handled below.
            for (Map.Entry<String, TrackedObject> entry : messageProcessingLogIdToIFlowTrackedObject.entrySet()) {
                cpiReceivedMessages.addAll(pollAttachments(
                    ownerEntity,
                    receivedMessageType,
                    inboundMessageId,
                    entry.getKey(), messageEntryPollingRequest, entry.getValue(),
                    groupId, requestContext, webApplicationId, messageTitleToOrderNumber,
                    externalIdToMessagePollingRequestMap
                ));
            }
        }

        // Each message, run step or attachment, is resolved back to its log and iflow, and marked
        // as the last test result when its step is one of the iflow's finishing steps.
        for (CpiReceivedMessage cpiReceivedMessage : cpiReceivedMessages) {
            MessageProcessingLog messageProcessingLog = messageIdToMessageProcessingLogMap.get(cpiReceivedMessage.getMessageProcessingLogId());
            if (messageProcessingLog == null) {
                throw new ApplicationException(String.format("Unexpected error: can't find messageProcessingLog by id %s", cpiReceivedMessage.getMessageProcessingLogId()));
            }
            TrackedObject iflowTrackedObject = iflowTrackedObjectMap.get(messageProcessingLog.getIntegrationFlowName());
            if (iflowTrackedObject == null) {
                throw new ApplicationException(String.format("Unexpected error: can't find iflowTrackedObject by name %s", messageProcessingLog.getIntegrationFlowName()));
            }
            cpiReceivedMessage.setLastTestRunResult(iflowTrackedObject.getDeserializedAdditionalData().getFinishingModelStepIds().contains(cpiReceivedMessage.getModelStepId()));
            cpiReceivedMessage.setIflowTechnicalName(messageProcessingLog.getIntegrationFlowName());
            String uniqueMessageId = cpiReceivedMessage.getExternalId();
            // Every message in the list registered a result under its external id when it was
            // built, so this lookup finds one.
            MessagePollingResult messagePollingResult = externalIdToMessagePollingRequestMap.get(uniqueMessageId);
            // The handler's own failure does not throw; it is reported through its result and
            // recorded as FAILED for this message only.
            HandleMessageResult handleMessageResult = cpiMessageHandler.handleMessage(cpiReceivedMessage, agent.getOrganizationId());
            boolean hcpMessageHandledSuccessfully = handleMessageResult.isSuccess();
            messagePollingResult.setIrtInsertedEntityId(cpiReceivedMessage.getIrtInsertedEntityId());
            messagePollingResult.setUnexpectedTestRunResult(cpiReceivedMessage.isUnexpectedTestRunResult());
            if (hcpMessageHandledSuccessfully) {
                log.debug("{} processed successfully", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.SUCCESSFUL);
            } else {
                log.debug("{} wasn't processed", uniqueMessageId);
                messagePollingResult.setStatus(MessagePollingStatus.FAILED);
                messagePollingResult.setAdditionalMessage(handleMessageResult.getErrorMessage());
            }
            // Each message outcome is written into the shared polling request, which the caller's
            // success checks then read.
            integrationObjectPollingRequest.updateIntegrationPollingRequest(messageEntryPollingRequest, ownerEntityId, receivedMessageType, messagePollingResult, null);
        }
    }

    /**
     * Fills, only for recorded inbound messages of a single iflow whose test configuration runs on
     * a sender scenario, the first model step of the earliest sender-iflow log sharing the
     * correlation id. Missing logs, runs or steps just leave it unset.
     */
    private void loadFirstModelStepIdOfSenderScenarioIfNeeds(
        CpiReceivedMessage cpiReceivedMessage,
        IntegrationObject agentIntegrationObject,
        MessageProcessingLog messageProcessingLog,
        RequestContext requestContext
    ) {
        try {
            if (cpiReceivedMessage.getType() != ReceivedMessage.Type.RECORDED_MESSAGE
                || cpiReceivedMessage.getDirection() != Direction.INBOUND
                || agentIntegrationObject.getObjectType() != IntegrationObjectType.IFLOW
                || agentIntegrationObject.getTestConfiguration() == null
                || !agentIntegrationObject.getTestConfiguration().isRunOnSenderScenario()
                || agentIntegrationObject.getSenderScenario() == null
            ) {
                return;
            }

            String senderIFlowTechnicalName = agentIntegrationObject.getSenderScenario().getCpiIntegrationObjectData().getTechnicalName();

            List<MessageProcessingLog> searchResult = messageProcessingLogClient.getMessageProcessingLogsByCorrelationIdsAndIFlowNames(
                requestContext,
                Collections.singletonList(messageProcessingLog.getCorrelationId()),
                Collections.singletonList(senderIFlowTechnicalName));
            if (searchResult.isEmpty()) {
                log.debug("Couldn't find MPLs processed by sender iflow {} and correlation id {}", senderIFlowTechnicalName, messageProcessingLog.getCorrelationId());
                return;
            }

            // The list is known to be non-empty here, so get cannot fail.
            MessageProcessingLog senderIflowMpl = searchResult.stream().min(Comparator.comparing(MessageProcessingLog::getLogStart)).get();
            // Null cache, so runs are always fetched from the runtime for this lookup.
            List<MessageProcessingLogRun> senderIflowMplRuns = getMessageProcessingLogRuns(requestContext, null, senderIflowMpl);
            if (senderIflowMplRuns.isEmpty()) {
                log.debug("Couldn't find MPL runs of MPL {}, iflow {}", senderIflowMpl.getMessageGuid(), senderIFlowTechnicalName);
                return;
            }

            MessageProcessingLogRun senderIflowMplRun = senderIflowMplRuns.get(0);
            initRunSteps(requestContext, senderIflowMplRun);
            if (senderIflowMplRun.getRunSteps().isEmpty()) {
                log.debug("Couldn't find MPL run steps of MPL {}, MPL run {}, iflow {}", senderIflowMpl.getMessageGuid(), senderIflowMplRun.getId(), senderIFlowTechnicalName);
                return;
            }

            cpiReceivedMessage.setFirstModelStepIdOfSenderScenario(senderIflowMplRun.getRunSteps().get(0).getModelStepId());
            log.debug("First model step id of sender iflow: {}", cpiReceivedMessage.getFirstModelStepIdOfSenderScenario());
        } catch (Exception ex) {
            throw new ApplicationException("Couldn't load the first model step id of the sender scenario: " + ExceptionUtils.getMessage(ex), ex);
        }
    }

    /**
     * Downloads only when neither payload nor properties are set, so a message already filled, for
     * example by an HTTPS merge, is not fetched again.
     */
    public void downloadTracePayloads(CpiReceivedMessage cpiReceivedMessage, RequestContext requestContext) {
        if (cpiReceivedMessage.getPayload() == null
            && CollectionUtils.isEmpty(cpiReceivedMessage.getTraceMessageProperties())
        ) {
            downloadTracePayloadsInternal(cpiReceivedMessage, requestContext);
        }
    }

    /**
     * Route variant: runs the same download guard, but builds its own request context from the
     * runtime location of the message's iflow and the agent header, since no context travels with
     * the message.
     */
    public void downloadTracePayloadsRoute(@Body CpiReceivedMessage cpiReceivedMessage, @Header("agent") Agent agent) {
        log.debug("#downloadTracePayloadsRoute(CpiReceivedMessage cpiReceivedMessage, Agent agent): {}, {}", cpiReceivedMessage, agent);
        if (cpiReceivedMessage.getPayload() == null
            && CollectionUtils.isEmpty(cpiReceivedMessage.getTraceMessageProperties())
        ) {
            String runtimeLocationId = edgeIntegrationCellService.retrieveRuntimeLocationIdFromIFlow(cpiReceivedMessage.getIflowTechnicalName(), agent);
            RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(agent, runtimeLocationId);
            downloadTracePayloadsInternal(cpiReceivedMessage, requestContext);
        }
    }

    /**
     * Two runtime calls: the trace message with its properties, from which indexes and properties
     * are taken, then the payload by the step's trace id.
     */
    private void downloadTracePayloadsInternal(CpiReceivedMessage cpiReceivedMessage, RequestContext requestContext) {
        MessageProcessingLogRunStep.TraceMessage traceMessage = getTraceMessage(requestContext, cpiReceivedMessage.getRecordedRunStep());

        cpiReceivedMessage.setSplitIndex(defineSplitIndex(traceMessage));
        cpiReceivedMessage.setMulticastIndex(defineMulticastIndex(traceMessage));

        cpiReceivedMessage.setGarravanSplitIndex(defineGarravanSplitIndex(traceMessage));
        cpiReceivedMessage.setGarravanMulticastIndex(defineGarravanMulticastIndex(traceMessage));

        cpiReceivedMessage.setTraceMessageProperties(
            CpiDtoMapper.INSTANCE.messageRunStepPropertiesToRunStepProperties(traceMessage.getProperties())
        );

        byte[] payload = messageProcessingLogClient.getPayloadForMessage(requestContext, cpiReceivedMessage.getRecordedRunStep().getTraceId());
        cpiReceivedMessage.setPayload(payload);
    }

    private MessageProcessingLogRunStep.TraceMessage getTraceMessage(RequestContext requestContext, MessageProcessingLogRunStep recordedRunStep) {
        // Asks the client to load the trace message properties, which the index lookups and
        // property copies read.
        MessageProcessingLogRunStepSearchCriteria runStepSearchCriteria = new MessageProcessingLogRunStepSearchCriteria();
        runStepSearchCriteria.setInitTraceMessageProperties(true);
        return messageProcessingLogClient.getTraceMessage(requestContext, runStepSearchCriteria, recordedRunStep);
    }

    /**
     * Reads the CamelSplitIndex property; a numeric value such as "3" gives 3, and a missing or
     * non-numeric value gives null.
     */
    private Integer defineSplitIndex(MessageProcessingLogRunStep.TraceMessage traceMessage) {

        Integer splitIndex = null;
        List<MessageRunStepProperty> traceMessageProperties = traceMessage.getProperties();
        Map<String, String> traceMessagePropertiesMap = Utils.buildMapFromList(traceMessageProperties, MessageRunStepProperty::getName, MessageRunStepProperty::getValue);
        String camelSplitIndex = traceMessagePropertiesMap.get("CamelSplitIndex");

        if (NumberUtils.isNumber(camelSplitIndex)) {
            splitIndex = NumberUtils.toInt(camelSplitIndex);
        }

        return splitIndex;
    }

    /**
     * Same as the split index, for CamelMulticastIndex.
     */
    private Integer defineMulticastIndex(MessageProcessingLogRunStep.TraceMessage traceMessage) {
        Integer multicastIndex = null;
        List<MessageRunStepProperty> traceMessageProperties = traceMessage.getProperties();
        Map<String, String> traceMessagePropertiesMap = Utils.buildMapFromList(traceMessageProperties, MessageRunStepProperty::getName, MessageRunStepProperty::getValue);
        String camelMulticastIndex = traceMessagePropertiesMap.get("CamelMulticastIndex");
        if (NumberUtils.isNumber(camelMulticastIndex)) {
            multicastIndex = NumberUtils.toInt(camelMulticastIndex);
        }
        return multicastIndex;
    }

    /**
     * Returns the custom multicast index property as text, or an empty string when missing or
     * empty, never null.
     */
    private String defineGarravanMulticastIndex(MessageProcessingLogRunStep.TraceMessage traceMessage) {

        List<MessageRunStepProperty> traceMessageProperties = traceMessage.getProperties();
        Map<String, String> traceMessagePropertiesMap = Utils.buildMapFromList(traceMessageProperties, MessageRunStepProperty::getName, MessageRunStepProperty::getValue);

        return StringUtils.isNotEmpty(traceMessagePropertiesMap.get("GarravanMulticastIndex"))
            ? traceMessagePropertiesMap.get("GarravanMulticastIndex")
            : "";

    }

    /**
     * Same as the multicast index, for the custom split index property.
     */
    private String defineGarravanSplitIndex(MessageProcessingLogRunStep.TraceMessage traceMessage) {

        List<MessageRunStepProperty> traceMessageProperties = traceMessage.getProperties();
        Map<String, String> traceMessagePropertiesMap = Utils.buildMapFromList(traceMessageProperties, MessageRunStepProperty::getName, MessageRunStepProperty::getValue);

        return StringUtils.isNotEmpty(traceMessagePropertiesMap.get("GarravanSplitIndex"))
            ? traceMessagePropertiesMap.get("GarravanSplitIndex")
            : "";

    }

    /**
     * Replaces the inbound payload with the payload of the given outbound step and copies
     * CamelHttpMethod, CamelHttpPath and CamelHttpQuery from it only where the inbound lacks them.
     * Costs two runtime calls.
     */
    private void mergeInboundMessageWithFirstOutboundForHttpsSender(
        CpiReceivedMessage inboundCpiReceivedMessage,
        MessageProcessingLogRunStep outboundRunStep,
        RequestContext requestContext
    ) {
        MessageProcessingLogRunStep.TraceMessage outboundTraceMessage = getTraceMessage(requestContext, outboundRunStep);
        byte[] payload = messageProcessingLogClient.getPayloadForMessage(requestContext, outboundTraceMessage.getTraceId());
        inboundCpiReceivedMessage.setPayload(payload);

        Map<String, RunStepProperty> inboundMessageRunStepPropertyMap =
            Utils.buildIdToObjectMap(inboundCpiReceivedMessage.getTraceMessageProperties(), RunStepProperty::getName);
        Map<String, RunStepProperty> outboundMessageRunStepPropertyMap = Utils.buildIdToObjectMap(
            CpiDtoMapper.INSTANCE.messageRunStepPropertiesToRunStepProperties(outboundTraceMessage.getProperties()),
            RunStepProperty::getName
        );

        mergeProperty(inboundCpiReceivedMessage, "CamelHttpMethod", inboundMessageRunStepPropertyMap, outboundMessageRunStepPropertyMap);
        mergeProperty(inboundCpiReceivedMessage, "CamelHttpPath", inboundMessageRunStepPropertyMap, outboundMessageRunStepPropertyMap);
        mergeProperty(inboundCpiReceivedMessage, "CamelHttpQuery", inboundMessageRunStepPropertyMap, outboundMessageRunStepPropertyMap);
    }

    /**
     * Keeps an existing inbound property untouched; otherwise appends the trace property, which
     * needs a mutable inbound property list. Returns true only when something was copied.
     */
    private boolean mergeProperty(CpiReceivedMessage inboundCpiReceivedMessage, String propertyName, Map<String, RunStepProperty> inboundMessageRunStepPropertyMap,
                                  Map<String, RunStepProperty> traceMessageRunStepPropertyMap) {
        RunStepProperty runStepPropertyCamelHttpMethod = inboundMessageRunStepPropertyMap.get(propertyName);
        if (runStepPropertyCamelHttpMethod != null) return false;
        runStepPropertyCamelHttpMethod = traceMessageRunStepPropertyMap.get(propertyName);
        if (runStepPropertyCamelHttpMethod != null) {
            inboundCpiReceivedMessage.getTraceMessageProperties().add(runStepPropertyCamelHttpMethod);
            return true;
        }

        return false;
    }

    /**
     * Finds the sender metadata whose related ids contain the message's model step. The
     * placeholder step id selects the first entry; an empty list or no match throws, which fails
     * the current owner's poll.
     */
    private SenderMetadata getSenderMetadata(CpiReceivedMessage cpiReceivedMessage, TrackedObject trackedObject) {
        List<SenderMetadata> senderMetadataList = trackedObject.getDeserializedAdditionalData().getSenderMetadataList();
        if (CollectionUtils.isEmpty(senderMetadataList)) {
            throw new ApplicationException(String.format("Test run %s has empty sender metadata list", trackedObject.getId()));
        }
        String modelStepId = cpiReceivedMessage.getModelStepId();
        if ("${determineDuringFirstRun}".equals(modelStepId)) {
            return senderMetadataList.get(0);
        }

        for (SenderMetadata currentSenderMetadata : senderMetadataList) {
            for (String id : currentSenderMetadata.getIdsRelatedToThisProcess()) {
                if (id.equals(modelStepId)) {
                    return currentSenderMetadata;
                }
            }
        }
        throw new ApplicationException(String.format("Cannot find senderMetadata by modelStepId %s", modelStepId));
    }

    /**
     * Only for test runs whose additional data lists this inbound message id for automatic
     * metadata setup; the stored inbound is then filled from the traced step and saved.
     */
    private void updateInboundMessageIfNecessary(
        AbstractEntity ownerEntity,
        TrackedObject iflowTrackedObject,
        String inboundMessageId,
        String messageProcessingLogId,
        MessageProcessingLogRunStep recordedRunStep,
        Integer splitIndex,
        Integer multicastIndex,
        String garravanSplitIndex,
        String garravanMulticastIndex
    ) {
        if (!(ownerEntity instanceof TestRun)) return;

        TestRun testRun = testRunDao.getById(ownerEntity.getId());
        if (testRun != null && testRun.getDeserializedAdditionalData().getInboundMessageIdsFromMessageGroupsWhoseMessagesMetadataShouldBeInitializedAutomatically() != null &&
            testRun.getDeserializedAdditionalData().getInboundMessageIdsFromMessageGroupsWhoseMessagesMetadataShouldBeInitializedAutomatically().contains(inboundMessageId)) {
            Message inboundMessage = messageDao.selectById(inboundMessageId);
            if (inboundMessage != null) {
                updateMessageAdditionalData(inboundMessage, iflowTrackedObject, messageProcessingLogId, recordedRunStep,
                    splitIndex, multicastIndex, garravanSplitIndex, garravanMulticastIndex);
                log.debug("Inbound message {} fields were updated: modelStepId = {}, branchId = {}, activity = {}",
                    inboundMessage.getId(), inboundMessage.getDeserializedAdditionalData().getModelStepId(), inboundMessage.getDeserializedAdditionalData().getBranchId(), inboundMessage.getDeserializedAdditionalData().getActivity());
            } else {
                log.warn("Cannot find message by id {}", inboundMessageId);
            }
        }
    }

    /**
     * Only for test runs: finds the first outbound message of the group with this model step whose
     * branch or activity is still the placeholder, then fills it from the step's trace and saves
     * it. Nothing happens when none matches.
     */
    private void updateOutboundMessageIfNecessary(
        RequestContext requestContext,
        AbstractEntity ownerEntity,
        TrackedObject iflowTrackedObject,
        String groupId,
        String messageProcessingLogId,
        MessageProcessingLogRunStep recordedRunStep,
        String modelStepId
    ) {
        if (!(ownerEntity instanceof TestRun)) return;

        TestRun testRun = testRunDao.getById(ownerEntity.getId());
        MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(testRun.getOrganizationId());
        messageSearchCriteria.setGroupIds(Collections.singletonList(groupId));
        messageSearchCriteria.setDirection(Direction.OUTBOUND);
        Message outboundMessage = messageDao.searchByCriteria(messageSearchCriteria, false).stream()
            .filter(message ->
                message.getDeserializedAdditionalData().getModelStepId().equals(modelStepId) &&
                    ("${determineDuringFirstRun}".equals(message.getDeserializedAdditionalData().getBranchId()) ||
                        "${determineDuringFirstRun}".equals(message.getDeserializedAdditionalData().getActivity())
                    )
            ).findFirst().orElse(null);
        if (outboundMessage == null) return;

        MessageProcessingLogRunStep.TraceMessage traceMessage = getTraceMessage(requestContext, recordedRunStep);
        updateMessageAdditionalData(outboundMessage, iflowTrackedObject, messageProcessingLogId, recordedRunStep,
            defineSplitIndex(traceMessage), defineMulticastIndex(traceMessage),
            defineGarravanSplitIndex(traceMessage), defineGarravanMulticastIndex(traceMessage));
        log.debug("Outbound message {} fields were updated: modelStepId = {}, branchId = {}, activity = {}",
            outboundMessage.getId(), outboundMessage.getDeserializedAdditionalData().getModelStepId(), outboundMessage.getDeserializedAdditionalData().getBranchId(), outboundMessage.getDeserializedAdditionalData().getActivity());
    }

    /**
     * Copies the traced step's ids, indexes and iflow name into the message's additional data,
     * serializes it, then saves message data before updating the message row.
     */
    private void updateMessageAdditionalData(
        Message inboundMessage,
        TrackedObject iflowTrackedObject,
        String messageProcessingLogId,
        MessageProcessingLogRunStep recordedRunStep,
        Integer splitIndex,
        Integer multicastIndex,
        String garravanSplitIndex,
        String garravanMulticastIndex
    ) {
        Message.AdditionalData deserializedAdditionalData = inboundMessage.getDeserializedAdditionalData();

        deserializedAdditionalData.setMessageProcessingLogId(messageProcessingLogId);
        deserializedAdditionalData.setRunId(recordedRunStep.getRunId());
        deserializedAdditionalData.setModelStepId(recordedRunStep.getModelStepId());
        deserializedAdditionalData.setStepName(iflowTrackedObject.getDeserializedAdditionalData().getStepNameByModelStepId(recordedRunStep.getModelStepId()));
        deserializedAdditionalData.setBranchId(recordedRunStep.getBranchId());
        deserializedAdditionalData.setActivity(recordedRunStep.getActivity());
        deserializedAdditionalData.setChildCount(recordedRunStep.getChildCount());
        deserializedAdditionalData.setSplitIndex(splitIndex);
        deserializedAdditionalData.setMulticastIndex(multicastIndex);
        deserializedAdditionalData.setGarravanSplitIndex(garravanSplitIndex);
        deserializedAdditionalData.setGarravanMulticastIndex(garravanMulticastIndex);
        deserializedAdditionalData.setIflowTechnicalName(iflowTrackedObject.getName());
        deserializedAdditionalData.setRelatesToFirstMpl(recordedRunStep.isRelatesToFirstMpl());

        inboundMessage.serializeAdditionalData();
        messageDataService.insertOrUpdateByMessageAdditionalData(inboundMessage);
        messageDao.update(inboundMessage);
    }

    /**
     * Collects MPL attachments, message store payloads and, on the default runtime location only,
     * data store entries for one log, sorted by date. Each entry that passes the step filter gets
     * a polling result and a received message with its downloaded payload.
     */
    private List<CpiReceivedMessage> pollAttachments(
        AbstractEntity ownerEntity,
        ReceivedMessage.Type receivedMessageType,
        String inboundMessageId,
        String messageProcessingLogId,
        MessageEntryPollingRequest messageEntryPollingRequest,
        TrackedObject trackedObject,
        String groupId, RequestContext requestContext, String webApplicationId,
        Map<String, Integer> messageTitleToOrderNumber,
        Map<String, MessagePollingResult> externalIdToMessagePollingRequestMap
    ) {
        List<CpiReceivedMessage> cpiReceivedMessages = new ArrayList<>();
        List<AdditionalPayloadEntry> additionalPayloadEntries = new ArrayList<>();
        additionalPayloadEntries.addAll(messageProcessingLogClient.getAttachmentsMetadata(requestContext, messageProcessingLogId));
        additionalPayloadEntries.addAll(messageProcessingLogClient.getMessageStoreEntriesPayloads(requestContext, messageProcessingLogId));
        // data store entries are only read on the default runtime location
        if (requestContext.getRuntimeLocationId() == null || StringUtils.equals(requestContext.getRuntimeLocationId(), requestContext.getDefaultRuntimeLocationId())) {
            additionalPayloadEntries.addAll(dataStoreEntriesClient.getDataStoreEntriesByMessageId(requestContext, messageProcessingLogId));
        }
        // Sorting by date makes order numbers follow the time each payload was written.
        additionalPayloadEntries.sort(Comparator.comparing(AdditionalPayloadEntry::getDate));

        for (AdditionalPayloadEntry additionalPayloadEntry : additionalPayloadEntries) {
            String uniqueMessageId = additionalPayloadEntry.getUniqueId();
            String attachmentName = additionalPayloadEntry.getModelStepId();
            String activity = additionalPayloadEntry.getActivity();
            // The attachment's model step id serves as the step name for filtering and in the
            // title.
            if (checkIfMessageNeedsToBeSkipped(ownerEntity, trackedObject, uniqueMessageId, attachmentName, activity)) continue;

            // Three-part title of name, activity and iflow; it shares the order counter map with
            // the run step titles of the same call.
            String currentMessageTitle = String.format("%s|%s|%s",
                StringUtils.defaultIfEmpty(attachmentName, ""), StringUtils.defaultIfEmpty(activity, ""), StringUtils.defaultIfEmpty(trackedObject.getName(), ""));
            MessagePollingResult messagePollingResult = new MessagePollingResult();
            messagePollingResult.setExternalId(uniqueMessageId);
            messagePollingResult.setMessageEntryId(messageProcessingLogId);
            messagePollingResult.setMessageInterface(currentMessageTitle);
            externalIdToMessagePollingRequestMap.put(uniqueMessageId, messagePollingResult);
            messageEntryPollingRequest.getMessagePollingResults().add(messagePollingResult);
            CpiReceivedMessage cpiReceivedMessage = buildCpiReceivedMessageForAttachment(
                ownerEntity,
                receivedMessageType,
                inboundMessageId,
                messageProcessingLogId,
                groupId,
                webApplicationId,
                additionalPayloadEntry,
                uniqueMessageId);
            byte[] payload = null;
            // A data store entry also supplies its headers as the message's properties; an
            // unlisted payload type leaves the payload null.
            switch (additionalPayloadEntry.getPayloadType()) {
                case PERSISTED_MESSAGE:
                    payload = messageProcessingLogClient.getPersistedAttachment(requestContext, additionalPayloadEntry.getId());
                    break;
                case MPL_ATTACHMENT:
                    payload = messageProcessingLogClient.getAttachment(requestContext, additionalPayloadEntry.getId());
                    break;
                case DATA_STORE_ENTRY:
                    DataStoreEntryPayload dataStoreEntryPayload = dataStoreEntriesClient.getDataStoreEntryPayload(requestContext, (DataStoreEntry) additionalPayloadEntry);
                    payload = dataStoreEntryPayload.getBody();
                    cpiReceivedMessage.setTraceMessageProperties(
                        CpiDtoMapper.INSTANCE.messageRunStepPropertiesToRunStepProperties(dataStoreEntryPayload.getHeaders()));
                    break;
            }
            cpiReceivedMessage.setPayload(payload);
            updateOrderNumberIfNecessary(cpiReceivedMessage, currentMessageTitle, messageTitleToOrderNumber);
            cpiReceivedMessages.add(cpiReceivedMessage);
        }
        return cpiReceivedMessages;
    }

    /**
     * Attachment messages are always outbound and flagged as attachments; no run step, run id or
     * branch is set on them.
     */
    private CpiReceivedMessage buildCpiReceivedMessageForAttachment(AbstractEntity ownerEntity, ReceivedMessage.Type receivedMessageType, String inboundMessageId, String messageProcessingLogId, String groupId, String webApplicationId, AdditionalPayloadEntry additionalPayloadEntry, String uniqueMessageId) {
        CpiReceivedMessage cpiReceivedMessage = new CpiReceivedMessage();

        cpiReceivedMessage.setMessageProcessingLogId(messageProcessingLogId);
        cpiReceivedMessage.setType(receivedMessageType);
        cpiReceivedMessage.setExternalId(uniqueMessageId);
        cpiReceivedMessage.setGroupId(groupId);
        cpiReceivedMessage.setWebAppId(webApplicationId);
        cpiReceivedMessage.setDirection(Direction.OUTBOUND);
        cpiReceivedMessage.setStage(MessageProcessingStage.NONE);
        cpiReceivedMessage.setOrderNum("1");
        cpiReceivedMessage.setRemoteProcessingDate(additionalPayloadEntry.getDate());
        cpiReceivedMessage.setModelStepId(additionalPayloadEntry.getModelStepId());
        cpiReceivedMessage.setActivity(additionalPayloadEntry.getActivity());
        cpiReceivedMessage.setRecordingRequestId(ownerEntity.getClass().equals(RecordingRequest.class) ? ownerEntity.getId() : null);
        cpiReceivedMessage.setTestRunId(ownerEntity.getClass().equals(TestRun.class) ? ownerEntity.getId() : null);
        cpiReceivedMessage.setMplAttachment(true);
        if (receivedMessageType.equals(ReceivedMessage.Type.TESTING_RESULT)) {
            cpiReceivedMessage.setInboundMessageId(inboundMessageId);
        }

        return cpiReceivedMessage;
    }

    /**
     * Applies the owner's test or recording configuration filter to a step name and activity; any
     * owner that is not a TestRun is cast to RecordingRequest.
     */
    private boolean checkIfMessageNeedsToBeSkipped(AbstractEntity ownerEntity, TrackedObject trackedObject, String uniqueMessageId, String attachmentName, String activity) {
        if (ownerEntity instanceof TestRun) {
            TestRun testRun = (TestRun) ownerEntity;
            if (!CpiRunStepsFilterUtils.checkIfParametersSatisfyToFilter(
                testRun.getDeserializedAdditionalData().getUsedTestConfiguration(), trackedObject, attachmentName, activity)
            ) {
                log.debug("Message with key {} is skipped because step {}|{} is ignored", uniqueMessageId, attachmentName, activity);
                return true;
            }
        } else {
            RecordingRequest recordingRequest = (RecordingRequest) ownerEntity;
            if (!CpiRunStepsFilterUtils.checkIfParametersSatisfyToFilter(
                recordingRequest.getDeserializedAdditionalData().getUsedRecordingConfiguration(), trackedObject, attachmentName, activity)
            ) {
                log.debug("Message with key {} is skipped because step {}|{} is ignored", uniqueMessageId, attachmentName, activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Counts repeats of a title within one call; for example the third message with title
     * "s1|send|b2|flowA" gets order "3".
     */
    private void updateOrderNumberIfNecessary(CpiReceivedMessage cpiReceivedMessage, String currentMessageTitle, Map<String, Integer> messageTitleToOrderNumber) {
        Integer orderNumber = messageTitleToOrderNumber.get(currentMessageTitle);
        if (orderNumber == null) {
            orderNumber = 1;
        } else {
            orderNumber++;
        }
        messageTitleToOrderNumber.put(currentMessageTitle, orderNumber);
        cpiReceivedMessage.setOrderNum(String.valueOf(orderNumber));
    }
}
