/*
 * Persists B2B scenario payloads either as recorded messages of a recording request or as received
 * results of a test run. handleMessage dispatches on the message type to processRecordedMessage or
 * processTestingResult. Both build the party and interface data with buildMessageAdditionalData,
 * insert the payload blob first and then write the owning record with the blob's id. Both also
 * write the new record's id back onto the received message. The DAOs, services and persistence
 * helpers used without declaration here are inherited from MessageHandler.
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
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.Direction;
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
import com.garravan.irt.hcp.integration.dto.B2BScenarioMessage;
import com.garravan.irt.service.MessageDataService;
import com.garravan.irt.service.encodingdetermination.EncodingDeterminationService;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Stores the payloads of B2B scenario interchanges as recorded messages or as results of a test
 * run. The sender side of the scenario describes inbound payloads, the receiver side outbound ones.
 */
@Slf4j
@Component
public class B2BScenarioMessageHandler extends MessageHandler<B2BScenarioMessage> {

    /**
     * Used only to find the recording request whose confidentiality flag recorded messages copy.
     */
    private final RecordingRequestDao recordingRequestDao;
    /**
     * Used only to load the test run named by a testing result.
     */
    private final TestRunDao testRunDao;

    public B2BScenarioMessageHandler(BlobStoreEntryDao blobStoreEntryDao,
                                     MessageDao messageDao,
                                     TestRunResultDao testRunResultDao,
                                     MessageRunDao messageRunDao,
                                     MessageDataService messageDataService,
                                     EncodingDeterminationService encodingDeterminationService,
                                     AuditService auditService,
                                     ProducerTemplate producerTemplate,
                                     RecordingRequestDao recordingRequestDao,
                                     TestRunDao testRunDao) {
        // The base class receives the shared DAOs and services used below, such as
        // blobStoreEntryDao, testRunResultDao and encodingDeterminationService.
        super(blobStoreEntryDao, messageDao, testRunResultDao, messageRunDao, messageDataService, encodingDeterminationService, auditService, producerTemplate);
        this.recordingRequestDao = recordingRequestDao;
        this.testRunDao = testRunDao;
    }

    /**
     * Never throws; a failure becomes a failed result with the error text.
     */
    @Override
    public HandleMessageResult handleMessage(B2BScenarioMessage receivedMessage, String organizationId) {
        log.debug("#handleMessage(B2BScenarioMessage receivedMessage, String organizationId): {}, {}", receivedMessage, organizationId);
        try {
            // A null type makes the switch throw NullPointerException, which the catch below also
            // turns into a failed result.
            switch (receivedMessage.getType()) {
                case RECORDED_MESSAGE:
                    // Recorded messages pass an extra true to the successful result; testing
                    // results use the one-argument form.
                    return HandleMessageResult.successful(processRecordedMessage(receivedMessage, organizationId), true);
                case TESTING_RESULT:
                    return HandleMessageResult.successful(processTestingResult(receivedMessage, organizationId));
                default:
                    throw new UnsupportedOperationException("received msg type is not supported");
            }
        } catch (Exception ex) {
            // The text embeds the received message's toString, so the same details show in the log
            // and in the failed result.
            String errorMessage = "Error occurred while handling received message " + receivedMessage + ":" + ex.getMessage();
            log.error(errorMessage, ex);
            return HandleMessageResult.failed(errorMessage);
        }
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    private Message processRecordedMessage(B2BScenarioMessage receivedMessage, String organizationId) {
        // The single id is searched as a one-element list; only the first match is used, and only
        // for its confidentiality flag.
        RecordingRequestSearchCriteria recordingRequestSearchCriteria = new RecordingRequestSearchCriteria(organizationId);
        recordingRequestSearchCriteria.setRecordingRequestIds(Collections.singletonList(receivedMessage.getRecordingRequestId()));
        List<RecordingRequest> recordingRequests = recordingRequestDao.searchByCriteria(recordingRequestSearchCriteria);
        // An unknown request id fails the message before anything is stored.
        if (recordingRequests.isEmpty()) {
            throw new ApplicationException(String.format("Can't find recording request by id %s", receivedMessage.getRecordingRequestId()));
        }
        Message message = new Message();
        message.setOrganizationId(organizationId);
        message.setRecordingRequestId(receivedMessage.getRecordingRequestId());
        message.setHasConfidentialData(recordingRequests.get(0).isHasConfidentialData());
        message.setGroupId(receivedMessage.getGroupId());
        message.setOrderNumber(receivedMessage.getOrderNum());
        message.setObjectType(IntegrationObjectType.B2B_SCENARIO);
        message.setDirection(receivedMessage.getDirection());
        message.setStage(receivedMessage.getStage());
        // Processing type is always UNDEFINED for these records.
        message.setProcessingType(ProcessingType.UNDEFINED);
        message.setExternalId(receivedMessage.getExternalId());
        message.setCreationDate(new Date());
        message.setRemoteProcessingDate(receivedMessage.getRemoteProcessingDate());
        message.setCreatedBy(SYSTEM_USER);
        message.setDeserializedAdditionalData(buildMessageAdditionalData(receivedMessage));

        // A null payload is stored as an empty array, so blob creation and encoding detection
        // always get bytes.
        byte[] payload = payloadOf(receivedMessage);
        BlobStoreEntry payloadEntry = createPayloadEntryForMessage(message, payload, organizationId);
        payloadEntry.setEncoding(encodingDeterminationService.determineEncoding(payload));
        // The blob goes in first so its id, read after the insert, can be set as payloadId. The
        // message type is then taken from the file type the blob entry recorded.
        blobStoreEntryDao.insert(payloadEntry);
        message.setPayloadId(payloadEntry.getId());
        message.setMessageType(payloadEntry.getDeserializedAdditionalData().getFileType());
        // Persists the message through the base class; its id is read only after this call, so the
        // write-back below must come later.
        updateDataInDB(message);

        // Lets the caller see which stored record this received message became.
        receivedMessage.setIrtInsertedEntityId(message.getId());
        return message;
    }

    /**
     * Matches the payload with the expected result of the same inbound message and receiver (the
     * receiver side of the scenario), or stores it as unexpected; then starts the comparison.
     */
    private TestRunResult processTestingResult(B2BScenarioMessage receivedMessage, String organizationId) {
        // A null test run id skips the lookup and fails with "Can't find test run by id null".
        TestRun testRun = receivedMessage.getTestRunId() != null ? testRunDao.getById(receivedMessage.getTestRunId()) : null;
        if (testRun == null) {
            throw new ApplicationException(String.format("Can't find test run by id %s", receivedMessage.getTestRunId()));
        }
        Message.AdditionalData messageAdditionalData = buildMessageAdditionalData(receivedMessage);
        // This hash of the data just built is the receiver hash searched below; only the fields
        // set in buildMessageAdditionalData feed it.
        String messageHash = Message.buildHashFromAdditionalData(messageAdditionalData);

        TestRunResultSearchCriteria testRunResultSearchCriteria = new TestRunResultSearchCriteria(organizationId);
        testRunResultSearchCriteria.setTestRunIds(Collections.singletonList(testRun.getId()));
        testRunResultSearchCriteria.setInboundMessageId(receivedMessage.getInboundMessageId());
        testRunResultSearchCriteria.setReceiverHash(messageHash);
        // Only results still open qualify: no external id yet and not RECEIVED. The first in
        // search order wins, so several open expectations for the same inbound message and
        // receiver are filled one per received payload.
        TestRunResult testRunResult = testRunResultDao.searchByCriteria(testRunResultSearchCriteria, false).stream()
            .filter(result -> result.getExternalId() == null && result.getRunStatus() != RunStatus.RECEIVED)
            .findFirst()
            .orElse(null);
        if (testRunResult == null) {
            // With no open expectation, an unexpected result is created carrying the received
            // order number, and the received message is flagged as unexpected.
            testRunResult = createUnexpectedTestRunResult(receivedMessage, organizationId, messageAdditionalData, testRun, messageHash, receivedMessage.getOrderNum());
            testRunResult.setObjectType(IntegrationObjectType.B2B_SCENARIO);
            receivedMessage.setUnexpectedTestRunResult(true);
        } else {
            // The expected result's additional data is replaced by what was actually received.
            testRunResult.setDeserializedAdditionalData(messageAdditionalData);
        }
        Date receivingDate = new Date();
        testRunResult.setProcessingType(ProcessingType.UNDEFINED);
        testRunResult.setStage(receivedMessage.getStage());
        testRunResult.setOutboundGroupId(receivedMessage.getOutboundGroupId());
        testRunResult.setExternalId(receivedMessage.getExternalId());
        testRunResult.setRemoteProcessingDate(receivedMessage.getRemoteProcessingDate());
        testRunResult.setReceivingDate(receivingDate);
        // Milliseconds from remote processing to receipt, clamped at 0 if the remote date lies
        // ahead. For example, remote 10:00:00.000 and receipt 10:00:01.250 give 1250. Without a
        // remote date the duration is 0.
        testRunResult.setDuration(receivedMessage.getRemoteProcessingDate() != null
            ? (int) Math.max(0, receivingDate.getTime() - receivedMessage.getRemoteProcessingDate().getTime()) : 0);
        testRunResult.setRunStatus(RunStatus.RECEIVED);
        testRunResult.setHasConfidentialData(testRun.isHasConfidentialData());

        byte[] payload = payloadOf(receivedMessage);
        // Unlike the recorded path, the file type is detected from the payload here and handed to
        // the blob entry.
        FileType messageType = DocumentHelper.identifyFileType(payload);
        BlobStoreEntry payloadEntry = createPayloadEntryForTestRunResult(testRun, testRunResult, payload, messageType, false, organizationId);
        payloadEntry.setEncoding(encodingDeterminationService.determineEncoding(payload));
        blobStoreEntryDao.insert(payloadEntry);
        testRunResult.setPayloadId(payloadEntry.getId());
        testRunResult.setMessageType(messageType);

        // Persisted before it is sent to comparison, so the id written back and the result sent
        // along are stored.
        insertOrUpdateTestRunResult(organizationId, testRunResult);
        receivedMessage.setIrtInsertedEntityId(testRunResult.getId());
        // Every B2B testing result, expected or unexpected, goes on to the comparison route.
        sendTestRunResultToComparisonRoute(testRunResult);
        return testRunResult;
    }

    /**
     * Inbound payloads are described by the initiator's sender side, outbound ones by the
     * reactor's receiver side (document standard as namespace, message type as interface).
     */
    private Message.AdditionalData buildMessageAdditionalData(B2BScenarioMessage receivedMessage) {
        Message.AdditionalData additionalData = new Message.AdditionalData();
        additionalData.setSourceSystemPlatform(Platform.CPI);
        B2BScenarioObjectData b2BScenarioObjectData = receivedMessage.getB2BScenarioObjectData();
        // Without scenario object data only the source platform is set, and the hash is built from
        // that alone.
        if (b2BScenarioObjectData == null) {
            return additionalData;
        }
        // Sender party and component are set for both directions; receiver party and component
        // only on the non-inbound branch.
        additionalData.setFromParty(b2BScenarioObjectData.getInitiatorSenderId());
        additionalData.setFromComponent(b2BScenarioObjectData.getInitiator());
        // INBOUND.equals tolerates a null direction, which takes the outbound branch.
        if (Direction.INBOUND.equals(receivedMessage.getDirection())) {
            additionalData.setInterfaceName(b2BScenarioObjectData.getSenderMessageType());
            additionalData.setInterfaceNamespace(b2BScenarioObjectData.getSenderDocumentStandard());
        } else {
            additionalData.setToParty(b2BScenarioObjectData.getReactorReceiverId());
            additionalData.setToComponent(b2BScenarioObjectData.getReactor());
            additionalData.setInterfaceName(b2BScenarioObjectData.getReceiverMessageType());
            additionalData.setInterfaceNamespace(b2BScenarioObjectData.getReceiverDocumentStandard());
        }
        return additionalData;
    }

    private byte[] payloadOf(B2BScenarioMessage receivedMessage) {
        // Null becomes an empty array so the blob and encoding steps never see null.
        return receivedMessage.getPayload() != null ? receivedMessage.getPayload() : new byte[0];
    }
}
