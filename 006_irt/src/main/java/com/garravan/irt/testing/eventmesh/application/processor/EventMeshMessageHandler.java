/*
 * Persists messages delivered through the event mesh, choosing a path by message type. A recorded
 * message becomes a new Message row, with its payload kept in blob storage. A testing result is
 * matched against the expected results of its test run, or recorded as unexpected, then stored and
 * sent on for comparison. The DAOs and the producer template come from the MessageHandler base
 * class, and handleMessage reports every failure through its result instead of throwing.
 */
package com.garravan.irt.testing.eventmesh.application.processor;

import com.garravan.commons.DocumentHelper;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.audit.AuditService;
import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.integration.MessageHandler;
import com.garravan.irt.common.integration.dto.HandleMessageResult;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.common.util.OrderNumberHelper;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.garravan.irt.service.MessageDataService;
import com.garravan.irt.service.encodingdetermination.EncodingDeterminationService;
import com.garravan.irt.testing.eventmesh.application.model.EventMeshReceivedMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class EventMeshMessageHandler extends MessageHandler<EventMeshReceivedMessage> {

    /**
     * Bound from irt.testing.use-only-alphanumeric-order-numbers and false when that property is
     * absent. It is passed unchanged to the order number calculation for test results.
     */
    private final boolean forciblyUseOnlyAlphanumericOrderNumbers;

    public EventMeshMessageHandler(
        MessageDao messageDao,
        TestRunResultDao testRunResultDao,
        MessageRunDao messageRunDao,
        BlobStoreEntryDao blobStoreEntryDao,
        MessageDataService messageDataService,
        EncodingDeterminationService encodingDeterminationService,
        AuditService auditService,
        ProducerTemplate producerTemplate,
        @Value("${irt.testing.use-only-alphanumeric-order-numbers:false}")
        boolean forciblyUseOnlyAlphanumericOrderNumbers
    ) {
        super(blobStoreEntryDao, messageDao, testRunResultDao, messageRunDao, messageDataService, encodingDeterminationService, auditService, producerTemplate);
        this.forciblyUseOnlyAlphanumericOrderNumbers = forciblyUseOnlyAlphanumericOrderNumbers;
    }

    /**
     * Wraps the created entity in a successful result. Any exception, including one for an
     * unsupported type, is logged and returned as a failed result whose text names the message and
     * the cause.
     */
    @Override
    public HandleMessageResult handleMessage(EventMeshReceivedMessage receivedMessage, String organizationId) {
        log.debug("#handleMessage(EventMeshReceivedMessage receivedMessage, String organizationId): {}, {}", receivedMessage, organizationId);
        try {
            HandleMessageResult result;
            switch (receivedMessage.getType()) {
                case RECORDED_MESSAGE:
                    result = HandleMessageResult.successful(processRecordedMessage(receivedMessage, organizationId), true);
                    break;
                case TESTING_RESULT:
                    result = HandleMessageResult.successful(processTestingResult(receivedMessage, organizationId));
                    break;
                default:
                    throw new UnsupportedOperationException("received msg type is not supported");
            }
            return result;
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

    /**
     * Builds a Message for the recording request, stores the payload as a blob, then saves the
     * message. The blob is inserted first so that its id can be set as payloadId.
     */
    private Message processRecordedMessage(EventMeshReceivedMessage receivedMessage, String organizationId) throws IOException {
        Date date = new Date();
        Message message = new Message();
        message.setOrganizationId(organizationId);
        message.setRecordingRequestId(receivedMessage.getRecordingRequest().getId());
        message.setGroupId(receivedMessage.getGroupId());
        // Recorded messages get a fixed order number of 1 rather than one derived from the
        // payload.
        message.setOrderNumber("1");
        message.setObjectType(IntegrationObjectType.EVENT_MESH);
        message.setDirection(receivedMessage.getDirection());
        // Stage is set here and again after the payload is stored; both values are NONE, because
        // the received message always reports NONE.
        message.setStage(receivedMessage.getStage());
        message.setProcessingType(ProcessingType.UNDEFINED);
        message.setCreationDate(date);
        message.setRemoteProcessingDate(date);
        message.setCreatedBy("SYSTEM");
        message.setHasConfidentialData(receivedMessage.getRecordingRequest().isHasConfidentialData());

        byte[] payload = receivedMessage.getPayload();
        BlobStoreEntry payloadEntry = createPayloadEntryForMessage(message, payload, organizationId);
        blobStoreEntryDao.insert(payloadEntry);
        message.setPayloadId(payloadEntry.getId());
        // The message type is the file type that the payload entry recorded in its additional
        // data.
        message.setMessageType(payloadEntry.getDeserializedAdditionalData().getFileType());
        message.getDeserializedAdditionalData().setSourceSystemPlatform(Platform.CPI);
        message.setStage(MessageProcessingStage.NONE);
        message.getDeserializedAdditionalData().setTopicName(receivedMessage.getTopic());
        // Saving comes last, so the payload id, message type, platform and topic are already in
        // place.
        updateDataInDB(message);

        return message;
    }

    /**
     * Finds or creates the matching result, then stores its payload, saves it and sends it for
     * comparison. The order matters: the blob is inserted before its id is used, and the entity id
     * is read only after the save.
     */
    private TestRunResult processTestingResult(EventMeshReceivedMessage receivedMessage, String organizationId) throws IOException {
        TestRun testRun = receivedMessage.getTestRun();

        Message.AdditionalData messageAdditionalData = buildMessageAdditionalData(receivedMessage.getTopic());
        boolean groupHasOnlyOneOutboundMessage = checkIfGroupHasOnlyOneOutboundMessage(receivedMessage.getInboundMessageId());

        // The file type is detected once and reused for the order number, the blob entry and the
        // result's message type.
        FileType messageType = DocumentHelper.identifyFileType(receivedMessage.getPayload());

        // Combines the test configuration the run used, the detected file type, the order number
        // the message carried and the two flags. The payload is passed as a supplier rather than
        // as bytes.
        String orderNumber = OrderNumberHelper.calculateOrderNumberForEventMesh(
            testRun.getDeserializedAdditionalData().getUsedTestConfiguration(),
            messageType,
            receivedMessage.getOrderNumber(),
            forciblyUseOnlyAlphanumericOrderNumbers,
            groupHasOnlyOneOutboundMessage,
            receivedMessage::getPayload
        );

        // The hash covers only the platform (CPI) and the topic. Two messages on the same topic
        // therefore share a receiver hash and are told apart only by the other search criteria.
        String messageHash = Message.buildHashFromAdditionalData(messageAdditionalData);

        TestRunResult testRunResult = findMatchingTestRunResult(receivedMessage, messageHash, orderNumber, organizationId);

        // no expected result matched, so the message is recorded as unexpected
        if (testRunResult == null) {
            testRunResult = createUnexpectedTestRunResult(receivedMessage, organizationId, messageAdditionalData, testRun, messageHash, orderNumber);
        } else {
            // take over the trace message properties of the received message
            Message.AdditionalData existingAdditionalData = testRunResult.getDeserializedAdditionalData();
            // Only the trace properties are taken over; the rest of the expected result's
            // additional data is kept.
            existingAdditionalData.setSerializedTraceMessageProperties(messageAdditionalData.getSerializedTraceMessageProperties());
        }

        // This serializes the additional data. It runs after the trace properties are copied
        // above, so the serialized form includes them.
        updateCommonTestRunResultFields(testRunResult, receivedMessage);

        // A fresh blob is stored even when an existing expected result matched.
        BlobStoreEntry payloadEntry = createPayloadEntryForTestRunResult(testRun, testRunResult, receivedMessage.getPayload(), messageType, false, organizationId);
        blobStoreEntryDao.insert(payloadEntry);

        testRunResult.setPayloadId(payloadEntry.getId());
        testRunResult.setMessageType(messageType);

        insertOrUpdateTestRunResult(organizationId, testRunResult);

        // Read after the save, so the id of the stored result is what gets recorded.
        receivedMessage.setIrtInsertedEntityId(testRunResult.getId());
        // Comparison is triggered only after the result and its payload are stored.
        sendTestRunResultToComparisonRoute(testRunResult);

        return testRunResult;
    }

    private Message.AdditionalData buildMessageAdditionalData(String topicName) {
        Message.AdditionalData additionalData = new Message.AdditionalData();
        additionalData.setSourceSystemPlatform(Platform.CPI);
        additionalData.setTopicName(topicName);
        return additionalData;
    }

    /**
     * Searches the test run's results by inbound message id and receiver hash, adding the order
     * number only when it is not blank. It returns the first hit, or null when nothing matches,
     * which the caller treats as an unexpected message.
     */
    private TestRunResult findMatchingTestRunResult(EventMeshReceivedMessage receivedMessage, String messageHash, String orderNumber, String organizationId) {
        TestRunResultSearchCriteria testRunResultSearchCriteria = new TestRunResultSearchCriteria(organizationId);
        testRunResultSearchCriteria.setTestRunIds(Collections.singletonList(receivedMessage.getTestRunId()));

        if (StringUtils.isNotBlank(orderNumber)) {
            testRunResultSearchCriteria.setOrderNumber(orderNumber);
        }

        testRunResultSearchCriteria.setInboundMessageId(receivedMessage.getInboundMessageId());

        testRunResultSearchCriteria.setReceiverHash(messageHash);

        List<TestRunResult> testRunResults = testRunResultDao.searchByCriteria(testRunResultSearchCriteria, false);

        if (CollectionUtils.isEmpty(testRunResults)) {
            return null;
        }

        // When several results match, which one comes first depends on the order the DAO returns
        // them in.
        return testRunResults.get(0);
    }

    /**
     * Sets the fields every received result shares, whether it matched or not: status RECEIVED,
     * stage NONE, duration 0, the current time as receiving date, and the message's external id.
     */
    private void updateCommonTestRunResultFields(TestRunResult testRunResult, EventMeshReceivedMessage receivedMessage) {
        testRunResult.serializeAdditionalData();
        testRunResult.setProcessingType(ProcessingType.UNDEFINED);
        testRunResult.setReceivingDate(new Date());
        testRunResult.setDuration(0);
        testRunResult.setStage(MessageProcessingStage.NONE);
        testRunResult.setRunStatus(RunStatus.RECEIVED);
        testRunResult.setExternalId(receivedMessage.getExternalId());
    }
}
