/*
 * Persists Cloud Integration trace payloads in three ways: recorded messages go to a recording
 * request, testing results to a test run, and baseline testing results to the test run the
 * recording request points to. handleMessage resolves the recording request or test run first.
 * processRecordedMessage or processTestingResult then inserts the payload blob before the owning
 * record and writes the record's id back onto the received message. findMatchingTestRunResult
 * picks the expected result a payload fills, and payloads without one become unexpected results.
 * Persistence helpers and shared DAOs come from the MessageHandler base class.
 */
package com.garravan.irt.hcp.integration;

import com.garravan.commons.DocumentHelper;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.audit.AuditService;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.MessageHandler;
import com.garravan.irt.common.integration.dto.HandleMessageResult;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.dao.daowrapper.TestRunDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.garravan.irt.hcp.integration.dto.CpiReceivedMessage;
import com.garravan.irt.service.MessageDataService;
import com.garravan.irt.service.encodingdetermination.EncodingDeterminationService;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Stores the traced steps and attachments of Cloud Integration message processing logs: as
 * recorded messages, as results of a test run, or as results of the test run of a baseline test
 * case recording.
 */
@Slf4j
@Component
public class CpiMessageHandler extends MessageHandler<CpiReceivedMessage> {

    /**
     * Resolves the recording requests of recorded and baseline messages.
     */
    private final RecordingRequestDao recordingRequestDao;
    /**
     * Loads test runs by id for both kinds of testing result.
     */
    private final TestRunDao testRunDao;

    public CpiMessageHandler(BlobStoreEntryDao blobStoreEntryDao,
                             MessageDao messageDao,
                             TestRunResultDao testRunResultDao,
                             MessageRunDao messageRunDao,
                             MessageDataService messageDataService,
                             EncodingDeterminationService encodingDeterminationService,
                             AuditService auditService,
                             ProducerTemplate producerTemplate,
                             RecordingRequestDao recordingRequestDao,
                             TestRunDao testRunDao) {
        super(blobStoreEntryDao, messageDao, testRunResultDao, messageRunDao, messageDataService, encodingDeterminationService, auditService, producerTemplate);
        this.recordingRequestDao = recordingRequestDao;
        this.testRunDao = testRunDao;
    }

    /**
     * Never throws; a failure becomes a failed result with the error text.
     */
    @Override
    public HandleMessageResult handleMessage(CpiReceivedMessage receivedMessage, String organizationId) {
        log.debug("#handleMessage(CpiReceivedMessage receivedMessage, String organizationId): {}, {}", receivedMessage, organizationId);
        try {
            // A null type makes the switch throw NullPointerException, which the catch below turns
            // into a failed result.
            switch (receivedMessage.getType()) {
                case RECORDED_MESSAGE:
                    return HandleMessageResult.successful(processRecordedMessage(receivedMessage, organizationId), true);
                case TESTING_RESULT:
                    // Lookups happen inside the try, so an unknown test run also ends as a failed
                    // result rather than an exception.
                    TestRun testRun = getTestRun(receivedMessage.getTestRunId());
                    return HandleMessageResult.successful(processTestingResult(receivedMessage, organizationId, testRun, true));
                case BASELINE_TESTCASE_TESTING_RESULT:
                    // Baseline results belong to the test run referenced by the recording request
                    // and are stored without comparison, hence the false.
                    RecordingRequest recordingRequest = getRecordingRequest(receivedMessage.getRecordingRequestId(), organizationId);
                    return HandleMessageResult.successful(processTestingResult(receivedMessage, organizationId, getTestRun(recordingRequest.getTestRunId()), false));
                default:
                    throw new UnsupportedOperationException("received msg type is not supported");
            }
        } catch (Exception ex) {
            String errorMessage = "Error occurred while handling received message " + receivedMessage + ":" + ex.getMessage();
            log.error(errorMessage, ex);
            return HandleMessageResult.failed(errorMessage);
        }
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    private Message processRecordedMessage(CpiReceivedMessage receivedMessage, String organizationId) {
        // A null or unknown recording request id fails here, before anything is stored.
        RecordingRequest recordingRequest = getRecordingRequest(receivedMessage.getRecordingRequestId(), organizationId);
        Message message = new Message();
        message.setOrganizationId(organizationId);
        message.setRecordingRequestId(recordingRequest.getId());
        message.setHasConfidentialData(recordingRequest.isHasConfidentialData());
        message.setGroupId(receivedMessage.getGroupId());
        message.setOrderNumber(receivedMessage.getOrderNum());
        // Recorded messages of this handler are always typed IFLOW.
        message.setObjectType(IntegrationObjectType.IFLOW);
        message.setDirection(receivedMessage.getDirection());
        message.setStage(receivedMessage.getStage());
        message.setProcessingType(ProcessingType.UNDEFINED);
        message.setExternalId(receivedMessage.getExternalId());
        message.setCreationDate(new Date());
        message.setRemoteProcessingDate(receivedMessage.getRemoteProcessingDate());
        message.setCreatedBy(SYSTEM_USER);
        message.setDeserializedAdditionalData(buildMessageAdditionalData(receivedMessage));

        // A null payload becomes an empty array, so blob creation and encoding detection always
        // get bytes.
        byte[] payload = payloadOf(receivedMessage);
        BlobStoreEntry payloadEntry = createPayloadEntryForMessage(message, payload, organizationId);
        payloadEntry.setEncoding(encodingDeterminationService.determineEncoding(payload));
        // The blob is inserted first so its id, read afterwards, can be the message's payloadId;
        // the message type comes from the file type the entry recorded.
        blobStoreEntryDao.insert(payloadEntry);
        message.setPayloadId(payloadEntry.getId());
        message.setMessageType(payloadEntry.getDeserializedAdditionalData().getFileType());
        // Persists the message through the base class; its id is read only after this call.
        updateDataInDB(message);

        receivedMessage.setIrtInsertedEntityId(message.getId());
        return message;
    }

    /**
     * Matches the message with an expected result of the test run (same inbound message, model
     * step, activity and order number, not yet received), or stores it as unexpected. Only test
     * run results (not baseline results) go on to the comparison.
     */
    private TestRunResult processTestingResult(CpiReceivedMessage receivedMessage, String organizationId, TestRun testRun, boolean compare) {
        Message.AdditionalData messageAdditionalData = buildMessageAdditionalData(receivedMessage);
        String messageHash = Message.buildHashFromAdditionalData(messageAdditionalData);
        // Matching here uses message ids, step, activity and order number, not the hash; the hash
        // is only passed on when an unexpected result is created.
        TestRunResult testRunResult = findMatchingTestRunResult(receivedMessage, testRun, organizationId);
        if (testRunResult == null) {
            testRunResult = createUnexpectedTestRunResult(receivedMessage, organizationId, messageAdditionalData, testRun, messageHash, receivedMessage.getOrderNum());
            // If the created result has no group id, the received message's group id is used.
            if (testRunResult.getGroupId() == null) {
                testRunResult.setGroupId(receivedMessage.getGroupId());
            }
            testRunResult.setObjectType(IntegrationObjectType.IFLOW);
            receivedMessage.setUnexpectedTestRunResult(true);
        } else {
            testRunResult.setDeserializedAdditionalData(messageAdditionalData);
        }
        Date receivingDate = new Date();
        // Direction and the external message id are overwritten for both expected and unexpected
        // results.
        testRunResult.setDirection(receivedMessage.getDirection());
        testRunResult.setProcessingType(ProcessingType.UNDEFINED);
        testRunResult.setStage(receivedMessage.getStage());
        testRunResult.setOutboundGroupId(receivedMessage.getOutboundGroupId());
        testRunResult.setExternalId(receivedMessage.getExternalId());
        testRunResult.setExternalMessageId(receivedMessage.getMessageId());
        testRunResult.setRemoteProcessingDate(receivedMessage.getRemoteProcessingDate());
        testRunResult.setReceivingDate(receivingDate);
        // Milliseconds from remote processing to receipt, clamped at 0 if the remote date lies
        // ahead; e.g. 10:00:00.000 and 10:00:02.000 give 2000. Without a remote date the duration
        // is 0.
        testRunResult.setDuration(receivedMessage.getRemoteProcessingDate() != null
            ? (int) Math.max(0, receivingDate.getTime() - receivedMessage.getRemoteProcessingDate().getTime()) : 0);
        testRunResult.setRunStatus(RunStatus.RECEIVED);
        testRunResult.setHasConfidentialData(testRun.isHasConfidentialData());

        byte[] payload = payloadOf(receivedMessage);
        // The file type is detected from the payload and handed to the blob entry.
        FileType messageType = DocumentHelper.identifyFileType(payload);
        BlobStoreEntry payloadEntry = createPayloadEntryForTestRunResult(testRun, testRunResult, payload, messageType, false, organizationId);
        payloadEntry.setEncoding(encodingDeterminationService.determineEncoding(payload));
        blobStoreEntryDao.insert(payloadEntry);
        testRunResult.setPayloadId(payloadEntry.getId());
        testRunResult.setMessageType(messageType);

        // Stored before the comparison route sees it, so the id written back and the result sent
        // along are persisted.
        insertOrUpdateTestRunResult(organizationId, testRunResult);
        receivedMessage.setIrtInsertedEntityId(testRunResult.getId());
        // False for baseline results, which are stored but not compared.
        if (compare) {
            sendTestRunResultToComparisonRoute(testRunResult);
        }
        return testRunResult;
    }

    private TestRunResult findMatchingTestRunResult(CpiReceivedMessage receivedMessage, TestRun testRun, String organizationId) {
        // Without an inbound message id nothing can match, so the payload always becomes an
        // unexpected result.
        if (receivedMessage.getInboundMessageId() == null) {
            return null;
        }
        TestRunResultSearchCriteria testRunResultSearchCriteria = new TestRunResultSearchCriteria(organizationId);
        testRunResultSearchCriteria.setTestRunIds(Collections.singletonList(testRun.getId()));
        testRunResultSearchCriteria.setInboundMessageId(receivedMessage.getInboundMessageId());
        List<TestRunResult> testRunResults = testRunResultDao.searchByCriteria(testRunResultSearchCriteria, false);
        // Filters in order: the result is still open (no external id, not RECEIVED); the model
        // step id is equal and so is the activity, with null treated as empty. Finally the order
        // numbers are equal or one side is blank. Example: an expected result with order "7"
        // matches a received "7" or a blank number, but not "8". The first survivor wins.
        return testRunResults.stream()
            .filter(testRunResult -> testRunResult.getExternalId() == null && testRunResult.getRunStatus() != RunStatus.RECEIVED)
            .filter(testRunResult -> Objects.equals(testRunResult.getDeserializedAdditionalData().getModelStepId(), receivedMessage.getModelStepId())
                && Objects.equals(StringUtils.defaultString(testRunResult.getDeserializedAdditionalData().getActivity()), StringUtils.defaultString(receivedMessage.getActivity())))
            .filter(testRunResult -> StringUtils.isBlank(testRunResult.getOrderNumber()) || StringUtils.isBlank(receivedMessage.getOrderNum())
                || testRunResult.getOrderNumber().equals(receivedMessage.getOrderNum()))
            .findFirst()
            .orElse(null);
    }

    private Message.AdditionalData buildMessageAdditionalData(CpiReceivedMessage receivedMessage) {
        Message.AdditionalData additionalData = new Message.AdditionalData();
        additionalData.setSourceSystemPlatform(Platform.CPI);
        // All trace fields are copied as received; this data is stored on the record and also
        // hashed.
        additionalData.setMessageProcessingLogId(receivedMessage.getMessageProcessingLogId());
        additionalData.setRunId(receivedMessage.getRunId());
        additionalData.setModelStepId(receivedMessage.getModelStepId());
        additionalData.setStepName(receivedMessage.getStepName());
        additionalData.setChildCount(receivedMessage.getChildCount());
        additionalData.setBranchId(receivedMessage.getBranchId());
        additionalData.setActivity(receivedMessage.getActivity());
        additionalData.setSplitIndex(receivedMessage.getSplitIndex());
        additionalData.setMulticastIndex(receivedMessage.getMulticastIndex());
        additionalData.setGarravanSplitIndex(receivedMessage.getGarravanSplitIndex());
        additionalData.setGarravanMulticastIndex(receivedMessage.getGarravanMulticastIndex());
        additionalData.setIflowTechnicalName(receivedMessage.getIflowTechnicalName());
        additionalData.setRelatesToFirstMpl(receivedMessage.isRelatesToFirstMpl());
        additionalData.setGroupCanHaveMplAttachments(receivedMessage.isGroupCanHaveMplAttachments());
        // Trace properties are stored in serialized form, converted by Message.AdditionalData's
        // own helper.
        additionalData.setSerializedTraceMessageProperties(
            Message.AdditionalData.serializeTraceMessageProperties(receivedMessage.getTraceMessageProperties()));
        return additionalData;
    }

    private byte[] payloadOf(CpiReceivedMessage receivedMessage) {
        return receivedMessage.getPayload() != null ? receivedMessage.getPayload() : new byte[0];
    }

    private TestRun getTestRun(String testRunId) {
        // A null id skips the lookup and fails with "Can't find test run by id null".
        TestRun testRun = testRunId != null ? testRunDao.getById(testRunId) : null;
        if (testRun == null) {
            throw new ApplicationException(String.format("Can't find test run by id %s", testRunId));
        }
        return testRun;
    }

    private RecordingRequest getRecordingRequest(String recordingRequestId, String organizationId) {
        RecordingRequestSearchCriteria recordingRequestSearchCriteria = new RecordingRequestSearchCriteria(organizationId);
        recordingRequestSearchCriteria.setRecordingRequestIds(Collections.singletonList(recordingRequestId));
        // A null id skips the search; an empty result throws either way, and otherwise the first
        // match is returned.
        List<RecordingRequest> recordingRequests = recordingRequestId != null
            ? recordingRequestDao.searchByCriteria(recordingRequestSearchCriteria)
            : Collections.emptyList();
        if (recordingRequests.isEmpty()) {
            throw new ApplicationException(String.format("Can't find recording request by id %s", recordingRequestId));
        }
        return recordingRequests.get(0);
    }
}
