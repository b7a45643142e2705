/*
 * Stores an API proxy's response to a replayed inbound message. It builds trace properties from
 * the response headers, then reuses the open test run result for the same test run and inbound
 * message, or creates an unexpected one. It marks that result RECEIVED, stores the payload as a
 * blob entry with a detected file type and encoding, saves the result and sends it to the
 * comparison route. The persistence and routing helpers, and the DAOs they use, come from
 * MessageHandler; this class holds no state of its own.
 */
package com.garravan.irt.service.apiproxytesting;

import com.garravan.commons.DocumentHelper;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.audit.AuditService;
import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.integration.MessageHandler;
import com.garravan.irt.common.integration.dto.HandleMessageResult;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.PropertyType;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.garravan.irt.service.MessageDataService;
import com.garravan.irt.service.apiproxytesting.dto.ApiManagementReceivedMessage;
import com.garravan.irt.service.encodingdetermination.EncodingDeterminationService;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Stores the response of an API proxy to a replayed inbound message as the result of a test run,
 * its headers as trace properties, and starts the comparison.
 */
@Slf4j
@Component
public class ApiManagementMessageHandler extends MessageHandler<ApiManagementReceivedMessage> {

    public ApiManagementMessageHandler(BlobStoreEntryDao blobStoreEntryDao,
                                       MessageDao messageDao,
                                       TestRunResultDao testRunResultDao,
                                       MessageRunDao messageRunDao,
                                       MessageDataService messageDataService,
                                       EncodingDeterminationService encodingDeterminationService,
                                       AuditService auditService,
                                       ProducerTemplate producerTemplate) {
        // All collaborators go to the base class, whose helpers the processing below relies on.
        super(blobStoreEntryDao, messageDao, testRunResultDao, messageRunDao, messageDataService, encodingDeterminationService, auditService, producerTemplate);
    }

    /**
     * Never throws; only testing results are supported, anything else fails.
     */
    @Override
    public HandleMessageResult handleMessage(ApiManagementReceivedMessage receivedMessage, String organizationId) {
        log.debug("#handleMessage(ApiManagementReceivedMessage receivedMessage, String organizationId): {}, {}", receivedMessage, organizationId);
        try {
            // The type is checked inside the try, so an unsupported type comes back as a failed
            // result rather than an exception.
            if (receivedMessage.getType() != ReceivedMessage.Type.TESTING_RESULT) {
                throw new UnsupportedOperationException("received msg type is not supported");
            }
            return HandleMessageResult.successful(processTestingResult(receivedMessage, organizationId));
        } catch (Exception ex) {
            // The received message appears here through its toString, which leaves out the
            // payload, the test run and the inbound message.
            String errorMessage = "Error occurred while handling received message " + receivedMessage + ":" + ex.getMessage();
            log.error(errorMessage, ex);
            return HandleMessageResult.failed(errorMessage);
        }
    }

    @Override
    public Logger getLogger() {
        // Gives the base class this class's logger.
        return log;
    }

    private TestRunResult processTestingResult(ApiManagementReceivedMessage receivedMessage, String organizationId) {
        TestRun testRun = receivedMessage.getTestRun();
        Message.AdditionalData messageAdditionalData = new Message.AdditionalData();
        messageAdditionalData.setSourceSystemPlatform(Platform.API_MANAGEMENT);
        // Each header becomes one TRACE_MESSAGE_HEADER property. An empty header map gives an
        // empty list, and the order follows the map's iteration order.
        List<RunStepProperty> headers = receivedMessage.getHeaders().entrySet().stream()
            .map(header -> new RunStepProperty(PropertyType.TRACE_MESSAGE_HEADER, header.getKey(), header.getValue()))
            .collect(Collectors.toList());
        messageAdditionalData.setSerializedTraceMessageProperties(Message.AdditionalData.serializeTraceMessageProperties(headers));
        // The hash depends on the platform and the serialized headers. It is only passed on when
        // an unexpected result has to be created.
        String messageHash = Message.buildHashFromAdditionalData(messageAdditionalData);

        // an API proxy answers once, so the one open expected result of the inbound message is it
        TestRunResultSearchCriteria testRunResultSearchCriteria = new TestRunResultSearchCriteria(organizationId);
        testRunResultSearchCriteria.setTestRunIds(Collections.singletonList(testRun.getId()));
        testRunResultSearchCriteria.setInboundMessageId(receivedMessage.getInboundMessageId());
        // Results already RECEIVED are skipped, so a second response to the same inbound message
        // can't overwrite the first. Among the open ones, the first in search order is taken.
        TestRunResult testRunResult = testRunResultDao.searchByCriteria(testRunResultSearchCriteria, false).stream()
            .filter(result -> result.getRunStatus() != RunStatus.RECEIVED)
            .findFirst()
            .orElse(null);
        if (testRunResult == null) {
            // Only results created here get the API_PROXY object type; an existing result keeps
            // its own.
            testRunResult = createUnexpectedTestRunResult(receivedMessage, organizationId, messageAdditionalData, testRun, messageHash, "1");
            testRunResult.setObjectType(IntegrationObjectType.API_PROXY);
        } else {
            // An existing result only has its trace properties replaced; the rest of its
            // additional data stays.
            testRunResult.getDeserializedAdditionalData().setSerializedTraceMessageProperties(messageAdditionalData.getSerializedTraceMessageProperties());
        }
        // The remote processing and receiving dates are the same instant, and the duration is set
        // to 0 to match.
        Date receivingDate = new Date();
        testRunResult.setProcessingType(ProcessingType.UNDEFINED);
        testRunResult.setStage(receivedMessage.getStage());
        testRunResult.setRemoteProcessingDate(receivingDate);
        testRunResult.setReceivingDate(receivingDate);
        testRunResult.setDuration(0);
        testRunResult.setRunStatus(RunStatus.RECEIVED);
        testRunResult.setHasConfidentialData(testRun.isHasConfidentialData());

        // A missing payload is stored as an empty array, which the encoding service reports as
        // UTF-8.
        byte[] payload = receivedMessage.getPayload() != null ? receivedMessage.getPayload() : new byte[0];
        FileType messageType = DocumentHelper.identifyFileType(payload);
        BlobStoreEntry payloadEntry = createPayloadEntryForTestRunResult(testRun, testRunResult, payload, messageType, false, organizationId);
        payloadEntry.setEncoding(encodingDeterminationService.determineEncoding(payload));
        // The blob is inserted before the result is saved, so the result's payload id points at a
        // stored entry. The comparison service treats a missing payload as not ready.
        blobStoreEntryDao.insert(payloadEntry);
        testRunResult.setPayloadId(payloadEntry.getId());
        testRunResult.setMessageType(messageType);

        // Saved before being sent on, because the comparison reads the result by id and needs
        // RECEIVED and a payload id.
        insertOrUpdateTestRunResult(organizationId, testRunResult);
        // Lets the caller learn which test run result took the message.
        receivedMessage.setIrtInsertedEntityId(testRunResult.getId());
        sendTestRunResultToComparisonRoute(testRunResult);
        return testRunResult;
    }
}
