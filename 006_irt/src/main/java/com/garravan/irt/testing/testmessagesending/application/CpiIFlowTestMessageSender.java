/*
 * Sends one stored test message into a deployed CPI integration flow and records the outcome on
 * the matching message run. sendMessage loads the payload and the test system agent, resolves
 * sender metadata, and checks through checkIFlowDeployment that the flow is deployed and started.
 * It then takes the target URL either from the connect agent's edge integration cell settings for
 * the flow's runtime location or from the test system agent's own host. A correlation id is added
 * to the shared Hazelcast set cpiCorrelationIds, and a MessageSendingContext goes to the adapter
 * chosen by the sender's component type. The returned processing log id and the correlation id are
 * saved on the message run, while the catch blocks turn failures into error states.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.CpiMessageProcessingException;
import com.garravan.irt.common.exception.IFlowIsNotDeployedException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.AbstractMessageProperty;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.service.CpiRuntimeArtifactService;
import com.garravan.irt.service.edgeintegrationcell.EdgeIntegrationCellService;
import com.garravan.irt.testing.SenderMetadataResolver;
import com.garravan.irt.testing.eventmesh.infrastructure.publisher.EventMeshPublisher;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.RequestContextSelector;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.MessageAdapterFactory;
import com.hazelcast.collection.ISet;
import com.hazelcast.core.HazelcastInstance;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;

/**
 * Service responsible for sending test messages via cpi i-flows
 */
@Slf4j
@Service
public class CpiIFlowTestMessageSender extends AbstractTestMessageSender implements TestMessageSender {

    /**
     * Relative paths defaulting to /IRT/HTTPtoProcessDirect and /IRT/HTTPtoJMS; this class only
     * hands them on to the message adapter through the sending context.
     */
    private final String httpToDirectChannelUrl;
    private final String httpToJmsChannelUrl;
    private final AgentDao agentDao;
    private final SenderMetadataResolver senderMetadataResolver;
    private final EdgeIntegrationCellService edgeIntegrationCellService;
    private final EventMeshPublisher eventMeshPublisher;
    /**
     * Source of the cluster-wide set cpiCorrelationIds, which each send adds its correlation id
     * to.
     */
    private final HazelcastInstance hazelcastInstance;
    private final HttpClientsFactory httpClientsFactoryForCloudIntegration;
    private final RequestContextCreationService requestContextCreationService;
    private final CpiRuntimeArtifactService cpiRuntimeArtifactService;
    private final CpiIntegrationFlowClient cpiIntegrationFlowClient;
    private final MessageAdapterFactory messageAdapterFactory;

    public CpiIFlowTestMessageSender(
        @Value("${irt.http-to-direct-channel.url:/IRT/HTTPtoProcessDirect}") String httpToDirectChannelUrl,
        @Value("${irt.http-to-jms-channel-url:/IRT/HTTPtoJMS}") String httpToJmsChannelUrl,
        BlobStoreEntryDao blobStoreEntryDao,
        AgentDao agentDao,
        MessageRunDao messageRunDao,
        EdgeIntegrationCellService edgeIntegrationCellService,
        EventMeshPublisher eventMeshPublisher,
        HazelcastInstance hazelcastInstance,
        RequestContextCreationService requestContextCreationService,
        CpiRuntimeArtifactService cpiRuntimeArtifactService,
        CpiIntegrationFlowClient cpiIntegrationFlowClient,
        @Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactoryForCloudIntegration,
        MessageAdapterFactory messageAdapterFactory
    ) {
        super(blobStoreEntryDao, messageRunDao);
        this.httpToJmsChannelUrl = httpToJmsChannelUrl;
        this.httpToDirectChannelUrl = httpToDirectChannelUrl;
        this.agentDao = agentDao;
        this.edgeIntegrationCellService = edgeIntegrationCellService;
        this.eventMeshPublisher = eventMeshPublisher;
        this.hazelcastInstance = hazelcastInstance;
        this.requestContextCreationService = requestContextCreationService;
        this.httpClientsFactoryForCloudIntegration = httpClientsFactoryForCloudIntegration;
        this.cpiRuntimeArtifactService = cpiRuntimeArtifactService;
        this.cpiIntegrationFlowClient = cpiIntegrationFlowClient;
        this.messageAdapterFactory = messageAdapterFactory;
        // Unlike the other collaborators, the resolver is created per sender instance instead of
        // being injected.
        this.senderMetadataResolver = new SenderMetadataResolver();
    }

    /**
     * When called from TestMessageSenderService, agent and requestContext belong to the test run's
     * agent to connect; the test system agent is loaded separately below.
     */
    @Override
    public void sendMessage(Message inboundMessage, TestRun testRun, Agent agent, RequestContext requestContext, boolean batchMode) {
        log.debug("#sendMessage: inboundMessage={}, testRun={}, agent={}, requestContext={}", inboundMessage, testRun, agent, requestContext);
        // Declared outside the try so every catch block can store it; it stays null if a failure
        // happens before it is built, so the error paths may save a null correlation id.
        String correlationIdHeader = null;

        String testRunId = testRun.getId();
        String inboundMessageId = inboundMessage.getId();

        TestRun.AdditionalData testRunAdditionalData = testRun.getDeserializedAdditionalData();
        Message.AdditionalData inboundMessageAdditionalData = inboundMessage.getDeserializedAdditionalData();
        try {

            // The payload lookup is scoped to the test run's organization.
            BlobStoreEntry inboundMessagePayload = blobStoreEntryDao.getByIdAndOrganizationId(inboundMessage.getPayloadId(), testRun.getOrganizationId(), batchMode);
            Agent testSystemAgent = agentDao.getById(testRunAdditionalData.getTestSystemAgentId(), batchMode);

            SenderMetadata senderMetadata = senderMetadataResolver.getSenderMetadata(testRun, inboundMessageAdditionalData);

            // A missing test system agent is recorded as an error on the message run, and the
            // method returns without throwing, so the caller sees no failure.
            if (testSystemAgent == null) {
                String errorMessage = String.format("Test system agent with id %s not found.", testRunAdditionalData.getTestSystemAgentId());
                log.error(errorMessage);
                messageRunDao.saveErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, errorMessage, batchMode);
                return;
            }

            RequestContextSelector requestContextSelector = new RequestContextSelector(requestContext);
            String targetIFlowName = senderMetadata.getIFlowTechnicalName();
            String taskId = testRunAdditionalData.getTaskId();
            // A blank runtime location id leads to the branch that uses the test system agent's
            // host further down.
            String runtimeLocationId = edgeIntegrationCellService.retrieveRuntimeLocationIdFromRemote(targetIFlowName, requestContextSelector.getRequestContextForAgent());

            // Runs before anything is marked sent, so a flow that is still deploying or has failed
            // only gets the error written by the catch blocks.
            checkIFlowDeployment(targetIFlowName, taskId, testSystemAgent, runtimeLocationId);

            byte[] messagePayload = inboundMessagePayload.getDecompressedPayload();

            ISet<Object> cpiCorrelationIds = hazelcastInstance.getSet("cpiCorrelationIds");

            // Example: inbound message m1 in test run t1 gives IRT|m1|t1, or IRT_conf|m1|t1 when
            // the run holds confidential data.
            if (testRun.isHasConfidentialData()) {
                correlationIdHeader = String.format("%s|%s|%s", "IRT_conf", inboundMessageId, testRunId);
            } else {
                correlationIdHeader = String.format("%s|%s|%s", "IRT", inboundMessageId, testRunId);
            }
            // Adding to a Hazelcast set ignores duplicates, so resending the same message in the
            // same run leaves a single entry.
            cpiCorrelationIds.add(correlationIdHeader);

            HttpHeaders httpHeaders = prepareHttpHeaders(Platform.CPI, correlationIdHeader, inboundMessageAdditionalData, testRun.getDeserializedAdditionalData().getUsedTestConfiguration());

            String iflmapUrl;
            Set<Agent.EdgeIntegrationCellSettings> allEdgeIntegrationCellSettings = agent.getDeserializedAdditionalData().getEdgeIntegrationCellSettings();
            // The edge path is taken only when a runtime location was found and the connect agent
            // has edge cell settings; otherwise the URL is built from the test system agent's
            // protocol, message processing host and port.
            if (StringUtils.isNotBlank(runtimeLocationId) && CollectionUtils.isNotEmpty(allEdgeIntegrationCellSettings)) {
                // Collectors.toMap throws IllegalStateException if two settings share a runtime
                // location id.
                Map<String, Agent.EdgeIntegrationCellSettings> runtimeLocationToIstioUrl = allEdgeIntegrationCellSettings.stream()
                    .collect(Collectors.toMap(Agent.EdgeIntegrationCellSettings::getRuntimeLocationId, Function.identity()));
                Agent.EdgeIntegrationCellSettings edgeIntegrationCellSettings = runtimeLocationToIstioUrl.get(runtimeLocationId);
                iflmapUrl = edgeIntegrationCellSettings.getIstioUrl();
                // For an on-premise cell, the invocation context is replaced before the blank-URL
                // check, so it is created even when the method then throws.
                if (edgeIntegrationCellSettings.isOnPremise()) {
                    RequestContext requestContextForOnPremiseEdgeIFlowInvocation = requestContextCreationService.createRequestContextForMessageSendingToOnPremiseEdge(
                        requestContextSelector.getRequestContextForAgent(), edgeIntegrationCellSettings, agent.getId()
                    );
                    requestContextSelector.setRequestContextForOnPremiseEdgeIFlowInvocation(requestContextForOnPremiseEdgeIFlowInvocation);
                }
                // A blank istio URL ends in ApplicationException, which the generic catch handles.
                if (StringUtils.isBlank(iflmapUrl)) {
                    throw new ApplicationException(
                        String.format(
                            "Couldn't find istio url for runtime=%s, agent=%s, iflow=%s",
                            runtimeLocationId, agent.getSystemId(), targetIFlowName
                        )
                    );
                }
            } else {
                iflmapUrl = Agent.buildUrl(testSystemAgent.getProtocol(), testSystemAgent.getDeserializedAdditionalData().getMessageProcessingHost(), testSystemAgent.getPort());
            }

            // The run is marked sent with the current time before the adapter call, so a later
            // failure is written over this status by the catch blocks.
            messageRunDao.setSentStatusAndClearErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, new Date(), batchMode);

            boolean csrfProtected = senderMetadata.isCsrfProtected();

            // Any on-premise edge context set on the selector above must already be in place here,
            // because the factory takes the invocation context at construction.
            MessageSenderFactory messageSenderFactory = new MessageSenderFactory(
                this.httpClientsFactoryForCloudIntegration,
                requestContextSelector.getRequestContextForIFlowInvocation()
            );
            // This fills the trace properties that the next line reads, so it must come first.
            inboundMessage.parseTraceMessageProperties();
            Map<String, RunStepProperty> runStepPropertyMap = Utils.buildIdToObjectMap(inboundMessage.getTraceMessageProperties(), AbstractMessageProperty::getName);
            // Entries with a null property or a blank value are dropped, which also keeps
            // Collectors.toMap from meeting a null value and throwing; example: {a:"x", b:" "}
            // becomes {a:"x"}.
            Map<String, String> runStepPropertyValues = runStepPropertyMap.entrySet().stream()
                .filter(entry -> entry.getValue() != null && StringUtils.isNotBlank(entry.getValue().getValue()))
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getValue()));
            MessageSendingContext messageSendingContext = MessageSendingContext.builder()
                .messagePayload(messagePayload)
                .testSystemAgent(testSystemAgent)
                .requestContextSelector(requestContextSelector)
                .messageType(inboundMessage.getMessageType())
                .iflmapUrl(iflmapUrl)
                .httpHeaders(httpHeaders)
                .senderMetadata(senderMetadata)
                .inboundMessagePayload(inboundMessagePayload)
                .csrfProtected(csrfProtected)
                .messageSenderFactory(messageSenderFactory)
                .httpToDirectChannelUrl(httpToDirectChannelUrl)
                .runStepPropertyValues(runStepPropertyValues)
                .httpToJmsChannelUrl(httpToJmsChannelUrl)
                .build();
            // The adapter is chosen by the sender's component type and returns the processing log
            // id, which becomes the run's external message id.
            String messageProcessingLogId = messageAdapterFactory
                .getMessageAdapter(senderMetadata.getComponentType())
                .sendMessage(messageSendingContext);

            // The run is reloaded after sending and the correlation id is set in its additional
            // data, which is serialized before the update so the stored form includes it.
            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
            messageRun.setExternalMessageId(messageProcessingLogId);
            messageRun.getDeserializedAdditionalData().setCorrelationId(correlationIdHeader);
            messageRun.serializeAdditionalData();
            messageRunDao.update(messageRun, batchMode);

        }
        catch (IFlowIsNotDeployedException ex) {
            // Only this case is rethrown: the error is written with batchMode false and the
            // exception reaches the caller, while the other failures are recorded and swallowed.
            log.error("IFlow hasn't been deployed yet");
            messageRunDao.saveErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, "IFlow is not started yet", false);
            throw ex;
        }
        catch (CpiMessageProcessingException ex) {
            // The full stack trace goes into the stored error message.
            String errorMessage = String.format("Error occurred while sending message %s for test run %s: %s", inboundMessageId, testRunId, ExceptionUtils.getStackTrace(ex));
            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
            messageRun.setErrorMessage(errorMessage);

            // A non-empty processing log id is kept as the external message id and marks the run
            // MESSAGE_FAILED, logged as a warning; without one, the run becomes SENT_WITH_ERROR
            // and is logged as an error.
            if (!StringUtils.isEmpty(ex.getMessageProcessingLogId())) {
                log.warn(errorMessage, ex);
                messageRun.setExternalMessageId(ex.getMessageProcessingLogId());
                messageRun.setRunStatus(RunStatus.MESSAGE_FAILED);
            } else {
                log.error(errorMessage, ex);
                messageRun.setRunStatus(RunStatus.SENT_WITH_ERROR);
            }

            messageRun.getDeserializedAdditionalData().setCorrelationId(correlationIdHeader);
            messageRun.serializeAdditionalData();
            messageRunDao.update(messageRun, batchMode);
        }
        catch (Exception ex) {
            // Every other exception, including the RuntimeExceptions from checkIFlowDeployment and
            // the ApplicationException for a missing istio URL, goes to the base class helper
            // along with a correlation id that may be null.
            logErrorAndUpdateMessageRun(inboundMessageId, testRunId, ex, correlationIdHeader, batchMode);
        }
    }

    /**
     * Uses a context built for the test system agent and runtime location. With a task id, the
     * deployment task must report SUCCESS: DEPLOYING throws IFlowIsNotDeployedException, and any
     * other status throws a plain RuntimeException. With or without a task id, the runtime
     * artifact must then be STARTED: ERROR throws RuntimeException, and any other status,
     * including null, throws IFlowIsNotDeployedException.
     */
    private void checkIFlowDeployment(String targetIFlowName, String taskId, Agent testSystemAgent, String runtimeLocationId) {
        RequestContext requestContext = requestContextCreationService.createRequestContext(testSystemAgent, runtimeLocationId, false);
        if (taskId != null) {
            String deployStatus = this.cpiIntegrationFlowClient.checkDeploymentStatus(requestContext, taskId);
            if ("DEPLOYING".equals(deployStatus)) {
                throw new IFlowIsNotDeployedException(String.format("Deployment of IFlow %s hasn't been finished yet", targetIFlowName));
            } else if (!"SUCCESS".equals(deployStatus)) {
                throw new RuntimeException(String.format("Deployment of IFlow %s has failed", targetIFlowName));
            }
        }

        IntegrationContent integrationContent = this.cpiRuntimeArtifactService.getRuntimeArtifact(targetIFlowName, requestContext);
        String integrationRuntimeArtifactStatus = integrationContent.getStatus();
        // Example: a status of STARTING fails the STARTED test and is reported as not yet deployed
        // rather than failed.
        if ("ERROR".equals(integrationRuntimeArtifactStatus)) {
            throw new RuntimeException(String.format("Deployment of IFlow %s has failed", targetIFlowName));
        } else if (!"STARTED".equals(integrationRuntimeArtifactStatus)) {
            throw new IFlowIsNotDeployedException(String.format("Deployment of IFlow %s hasn't been finished yet", targetIFlowName));
        }
    }
}
