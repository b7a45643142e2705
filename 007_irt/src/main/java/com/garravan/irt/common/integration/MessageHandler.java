/*
 * Base for handlers that take messages received from one source and persist them either as
 * recorded messages or as test run results. Subclasses implement handleMessage and supply their
 * logger. The protected helpers build payload blob entries, insert recorded messages with their
 * message data, build results for outputs that no expected message matched, upsert results and
 * pass a result's id to the comparison route. All DAOs and services are injected once through the
 * constructor and shared by every call, so a handler keeps no per-message state of its own.
 */
package com.garravan.irt.common.integration;

import com.garravan.commons.DocumentHelper;
import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.audit.AuditService;
import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.integration.dto.HandleMessageResult;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.dao.daowrapper.TestRunResultDao;
import com.garravan.irt.service.MessageDataService;
import com.garravan.irt.service.encodingdetermination.EncodingDeterminationService;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;

/**
 * Stores received messages as recorded messages or test run results. Subclasses handle the
 * messages of one source; the helpers here do the storing shared by all of them.
 */
public abstract class MessageHandler<T extends ReceivedMessage> {

    /**
     * Camel direct endpoint: sending to a direct endpoint runs the route in the calling thread, so
     * the comparison has run, or thrown, by the time sendBody returns.
     */
    protected static final String COMPARISON_ROUTE = "direct:testing/comparison/distributionForSingleTestRunResult";
    /**
     * Creator name written on the results that createUnexpectedTestRunResult builds, which have no
     * user to name.
     */
    protected static final String SYSTEM_USER = "SYSTEM";

    protected final BlobStoreEntryDao blobStoreEntryDao;
    protected final MessageDao messageDao;
    protected final TestRunResultDao testRunResultDao;
    protected final MessageRunDao messageRunDao;
    protected final MessageDataService messageDataService;
    protected final EncodingDeterminationService encodingDeterminationService;
    protected final AuditService auditService;
    protected final ProducerTemplate producerTemplate;

    protected MessageHandler(BlobStoreEntryDao blobStoreEntryDao,
                             MessageDao messageDao,
                             TestRunResultDao testRunResultDao,
                             MessageRunDao messageRunDao,
                             MessageDataService messageDataService,
                             EncodingDeterminationService encodingDeterminationService,
                             AuditService auditService,
                             ProducerTemplate producerTemplate) {
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.messageDao = messageDao;
        this.testRunResultDao = testRunResultDao;
        this.messageRunDao = messageRunDao;
        this.messageDataService = messageDataService;
        this.encodingDeterminationService = encodingDeterminationService;
        this.auditService = auditService;
        this.producerTemplate = producerTemplate;
    }

    /**
     * Stores the message; failures come back as a failed result instead of an exception.
     */
    public abstract HandleMessageResult handleMessage(T receivedMessage, String organizationId);

    /**
     * Subclasses return their own logger, so the debug lines from the shared helpers appear under
     * the concrete handler.
     */
    public abstract Logger getLogger();

    /**
     * A payload entry for a recorded message, not yet inserted; its file type is detected from
     * the payload.
     */
    protected BlobStoreEntry createPayloadEntryForMessage(Message message, byte[] payload, String organizationId) {
        BlobStoreEntry payloadEntry = new BlobStoreEntry(payload, organizationId);
        payloadEntry.setName(message.getEntityTitle());
        // Here the file type is detected from the bytes, whereas test run results take it from the
        // caller.
        payloadEntry.getDeserializedAdditionalData().setFileType(DocumentHelper.identifyFileType(payload));
        // Serialize only after setting the file type, otherwise the stored additional data would
        // not carry it.
        payloadEntry.serializeAdditionalData();
        return payloadEntry;
    }

    /**
     * A payload entry for a test run result, not yet inserted; compressed when asked to.
     */
    protected BlobStoreEntry createPayloadEntryForTestRunResult(TestRun testRun,
                                                                TestRunResult testRunResult,
                                                                byte[] payload,
                                                                FileType messageType,
                                                                boolean compressPayload,
                                                                String organizationId) {
        BlobStoreEntry payloadEntry = new BlobStoreEntry(payload, organizationId);
        payloadEntry.setName(String.format("%s: %s", testRun.getEntityTitle(), testRunResult.getEntityTitle()));
        payloadEntry.getDeserializedAdditionalData().setFileType(messageType);
        payloadEntry.serializeAdditionalData();
        // Without the flag the payload is stored exactly as given.
        if (compressPayload) {
            payloadEntry.compressSuppressingIOException();
        }
        return payloadEntry;
    }

    /**
     * Inserts a new recorded message together with its message data.
     */
    protected void updateDataInDB(Message message) {
        // An id the caller gave is kept; only a missing one gets a random UUID. It is set before
        // the message data call and the insert, so both use the same id.
        if (message.getId() == null) {
            message.setId(UUID.randomUUID().toString());
        }
        // Additional data is serialized before either call, so the message data service and the
        // stored row both see its current content.
        message.serializeAdditionalData();
        messageDataService.insertOrUpdateByMessageAdditionalData(message);
        messageDao.insert(message, false);
        getLogger().debug("Message {} stored", message.getId());
    }

    /**
     * True when the group of the inbound message holds exactly one outbound message; false also
     * when the inbound message is unknown.
     */
    protected boolean checkIfGroupHasOnlyOneOutboundMessage(String inboundMessageId) {
        if (inboundMessageId == null) {
            return false;
        }
        Message inboundMessage = messageDao.selectById(inboundMessageId);
        // A message outside any group has no group to count, so it yields false, just like an
        // unknown id.
        if (inboundMessage == null || inboundMessage.getGroupId() == null) {
            return false;
        }
        // The search is limited to the inbound message's organization, its group and outbound
        // messages. For example, one outbound message gives size 1 and true, while none or two
        // give false.
        MessageSearchCriteria messageSearchCriteria = new MessageSearchCriteria(inboundMessage.getOrganizationId());
        messageSearchCriteria.setGroupIds(Collections.singletonList(inboundMessage.getGroupId()));
        messageSearchCriteria.setDirection(Direction.OUTBOUND);
        return messageDao.searchByCriteria(messageSearchCriteria, false).size() == 1;
    }

    /**
     * A result for a message no expected result matched: it belongs to the group of the inbound
     * message but to no expected message.
     */
    protected TestRunResult createUnexpectedTestRunResult(T receivedMessage,
                                                          String organizationId,
                                                          Message.AdditionalData messageAdditionalData,
                                                          TestRun testRun,
                                                          String messageHash,
                                                          String orderNumber) {
        TestRunResult testRunResult = new TestRunResult();
        testRunResult.setOrganizationId(organizationId);
        testRunResult.setTestRunId(testRun.getId());
        testRunResult.setInboundMessageId(receivedMessage.getInboundMessageId());
        // When there is no inbound id, or no message matches it, the test case, group and object
        // type stay unset on the result.
        Message inboundMessage = receivedMessage.getInboundMessageId() != null
            ? messageDao.selectById(receivedMessage.getInboundMessageId())
            : null;
        if (inboundMessage != null) {
            testRunResult.setTestCaseId(inboundMessage.getTestCaseId());
            testRunResult.setGroupId(inboundMessage.getGroupId());
            testRunResult.setObjectType(inboundMessage.getObjectType());
        }
        // Always stored as an outbound result in status RECEIVED, with the given message hash as
        // receiver hash and the supplied additional data as is.
        testRunResult.setDirection(Direction.OUTBOUND);
        testRunResult.setStage(receivedMessage.getStage());
        testRunResult.setReceiverHash(messageHash);
        testRunResult.setOrderNumber(orderNumber);
        testRunResult.setDeserializedAdditionalData(messageAdditionalData);
        testRunResult.setRunStatus(RunStatus.RECEIVED);
        testRunResult.setCreationDate(new Date());
        testRunResult.setCreatedBy(SYSTEM_USER);
        return testRunResult;
    }

    /**
     * Updates a stored result; inserts one not stored yet (an unexpected one, whose id is the
     * random one every new entity gets).
     */
    protected void insertOrUpdateTestRunResult(String organizationId, TestRunResult testRunResult) {
        // The organization id passed in overwrites any the result already had, and additional data
        // is serialized before the row is written.
        testRunResult.setOrganizationId(organizationId);
        testRunResult.serializeAdditionalData();
        // update reports how many rows it changed. 1 means the result was already stored and is
        // now updated; 0 means no row with this id exists yet, so it is inserted instead.
        if (testRunResultDao.update(testRunResult, false) == 0) {
            testRunResultDao.insert(testRunResult, false);
        }
    }

    protected void sendTestRunResultToComparisonRoute(TestRunResult testRunResult) {
        // The body is only the result's id, not the entity, so changes that
        // insertOrUpdateTestRunResult has not yet written don't reach the route.
        producerTemplate.sendBody(COMPARISON_ROUTE, testRunResult.getId());
    }
}
