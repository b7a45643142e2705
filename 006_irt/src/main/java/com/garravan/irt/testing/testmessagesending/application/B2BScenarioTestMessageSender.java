/*
 * Sends one inbound test message of a test run into a B2B scenario on the test system. It loads
 * the test integration object, the test system agent and the stored payload. It then builds a
 * correlation id and HTTP headers, marks the message run as sent, and hands a
 * MessageSendingContext to the adapter chosen by component type. Finally it stores the returned
 * processing log id and the correlation id on the message run. Any exception along the way goes to
 * the base class's logErrorAndUpdateMessageRun, together with whatever correlation id had been
 * built by then; blobStoreEntryDao and messageRunDao are inherited from that base class.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.service.IntegrationObjectService;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.RequestContextSelector;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.MessageAdapterFactory;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class B2BScenarioTestMessageSender extends AbstractTestMessageSender implements TestMessageSender {

    /**
     * Target path used only when the scenario's sender adapter type is exactly "Process_Direct".
     */
    private static final String STEP_1_SENDER_PROCESS_DIRECT_COMMUNICATION_FLOW_V2_URL = "/tpm/b2b/processdirect";
    /**
     * Target path used for every other sender adapter type; the adapter type then also travels as
     * a header.
     */
    private static final String STEP_1B_WRITE_MESSAGE_TO_MESSAGE_QUEUE_URL = "/tpm/b2b/sap_tpm_internal_processdirect";

    /**
     * Comes from the property irt.http-to-direct-channel.url and defaults to
     * /IRT/HTTPtoProcessDirect; it is passed unchanged into each MessageSendingContext.
     */
    private final String httpToDirectChannelUrl;
    private final AgentDao agentDao;
    /**
     * Qualified client factory that is combined with the iflow-invocation request context to build
     * a new MessageSenderFactory on each send.
     */
    private final HttpClientsFactory httpClientsFactoryForCloudIntegration;
    private final IntegrationObjectService integrationObjectService;
    private final MessageAdapterFactory messageAdapterFactory;

    protected B2BScenarioTestMessageSender(@Value("${irt.http-to-direct-channel.url:/IRT/HTTPtoProcessDirect}") String httpToDirectChannelUrl,
                                           BlobStoreEntryDao blobStoreEntryDao,
                                           MessageRunDao messageRunDao,
                                           AgentDao agentDao,
                                           @Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactoryForCloudIntegration,
                                           IntegrationObjectService integrationObjectService,
                                           MessageAdapterFactory messageAdapterFactory) {
        super(blobStoreEntryDao, messageRunDao);
        this.httpToDirectChannelUrl = httpToDirectChannelUrl;
        this.agentDao = agentDao;
        this.httpClientsFactoryForCloudIntegration = httpClientsFactoryForCloudIntegration;
        this.integrationObjectService = integrationObjectService;
        this.messageAdapterFactory = messageAdapterFactory;
    }

    @Override
    public void sendMessage(Message inboundMessage, TestRun testRun, Agent agentToConnect, RequestContext requestContext, boolean batchMode) {
        log.debug("#sendMessage: inboundMessage={}, testRun={}, agent={}, requestContext={}",
                inboundMessage, testRun, agentToConnect.getSystemId(), requestContext);
        // Starts as null so that a failure before the id is built reaches the error handler with a
        // null correlation id.
        String correlationId = null;
        String inboundMessageId = inboundMessage.getId();
        String testRunId = testRun.getId();
        try {
            // The batchMode flag is passed to every lookup and update in this method.
            IntegrationObject testIntegrationObject = integrationObjectService.getIntegrationObjectById(testRun.getTestObjectId(), testRun.getOrganizationId(), batchMode);
            TestRun.AdditionalData testRunAdditionalData = testRun.getDeserializedAdditionalData();
            Agent testSystemAgent = agentDao.getById(testRunAdditionalData.getTestSystemAgentId(), batchMode);
            BlobStoreEntry inboundMessagePayload = blobStoreEntryDao.getByIdAndOrganizationId(inboundMessage.getPayloadId(), testRun.getOrganizationId(), batchMode);

            // The prefix marks confidential runs; for message "m1" in run "r1" the id is
            // "IRT_conf|m1|r1", otherwise it is "IRT|m1|r1".
            if (testRun.isHasConfidentialData()) {
                correlationId = String.format("%s|%s|%s", "IRT_conf", inboundMessageId, testRunId);
            } else {
                correlationId = String.format("%s|%s|%s", "IRT", inboundMessageId, testRunId);
            }
            // The run is marked as sent, with its error message cleared, before the actual send;
            // if the send then throws, the catch block is what updates the run.
            messageRunDao.setSentStatusAndClearErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, new Date(), batchMode);


            RequestContextSelector requestContextSelector = new RequestContextSelector(requestContext);
            byte[] messagePayload = inboundMessagePayload.getDecompressedPayload();
            HttpHeaders httpHeaders = new HttpHeaders();
            // The same correlation id is sent as the SAP_MplCorrelationId header and is later
            // saved on the message run.
            httpHeaders.set("SAP_MplCorrelationId", correlationId);

            // Both the document standard header and the choice of target path come from the B2B
            // scenario data in the integration object's CPI additional data.
            B2BScenarioObjectData b2BScenarioObjectData = testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getB2BScenarioObjectData();

            String senderDocumentStandard = b2BScenarioObjectData.getSenderDocumentStandard();
            httpHeaders.add("SAP_EDI_Document_Standard", senderDocumentStandard);

            // The URL is built from the test system agent taken from the run's additional data,
            // using its message processing host.
            String iflmapUrl = Agent.buildUrl(
                testSystemAgent.getProtocol(),
                testSystemAgent.getDeserializedAdditionalData().getMessageProcessingHost(),
                testSystemAgent.getPort()
            );

            SenderMetadata senderMetadata = new SenderMetadata();
            // The component type is fixed, so the adapter lookup below uses "ProcessDirect"
            // whichever of the two paths is chosen.
            senderMetadata.setComponentType("ProcessDirect");
            // Other sender adapters go through the internal queue endpoint with their adapter type passed as a header
            if ("Process_Direct".equals(b2BScenarioObjectData.getSenderAdapterType())) {
                senderMetadata.setUrl(STEP_1_SENDER_PROCESS_DIRECT_COMMUNICATION_FLOW_V2_URL);
            } else {
                // The comparison is exact and case-sensitive, so any other spelling, such as
                // "ProcessDirect", takes this branch.
                httpHeaders.add("SAP_COM_SND_Adapter_Type", b2BScenarioObjectData.getSenderAdapterType());
                senderMetadata.setUrl(STEP_1B_WRITE_MESSAGE_TO_MESSAGE_QUEUE_URL);
            }

            // The factory receives the request context that the selector picks for iflow
            // invocation, not the caller's raw context.
            MessageSenderFactory messageSenderFactory = new MessageSenderFactory(httpClientsFactoryForCloudIntegration, requestContextSelector.getRequestContextForIFlowInvocation());

            MessageSendingContext messageSendingContext = MessageSendingContext.builder()
                    .messagePayload(messagePayload)
                    .testSystemAgent(testSystemAgent)
                    .requestContextSelector(requestContextSelector)
                    .messageType(inboundMessage.getMessageType())
                    .iflmapUrl(iflmapUrl)
                    .httpHeaders(httpHeaders)
                    .senderMetadata(senderMetadata)
                    .inboundMessagePayload(inboundMessagePayload)
                    .csrfProtected(false)
                    .messageSenderFactory(messageSenderFactory)
                    .httpToDirectChannelUrl(httpToDirectChannelUrl)
                    .build();

            // The id returned by the adapter is recorded as the run's external message id.
            String messageProcessingLogId = messageAdapterFactory
                    .getMessageAdapter(senderMetadata.getComponentType())
                    .sendMessage(messageSendingContext);

            // The run is read back only after a successful send, so failed sends never reach these
            // updates.
            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
            messageRun.setExternalMessageId(messageProcessingLogId);
            messageRun.getDeserializedAdditionalData().setCorrelationId(correlationId);
            // The correlation id was set on the deserialized object, so it must be serialized back
            // before the update or the change would not be stored.
            messageRun.serializeAdditionalData();
            messageRunDao.update(messageRun, batchMode);
        } catch (Exception ex) {
            // Catches every exception, including failed lookups, so one bad message does not
            // escape to the caller.
            logErrorAndUpdateMessageRun(inboundMessageId, testRunId, ex, correlationId, batchMode);
        }
    }
}
