/*
 * Replays one recorded inbound message against an API Management proxy and passes the proxy's
 * response on as a test result. sendMessage loads the test integration object and the stored
 * payload, builds headers through the base class, and can switch the connection to the proxy's
 * OAuth client credentials. The target URL and HTTP method come from ApiProxyTesting* trace
 * properties of the inbound message. The message run is marked sent before the request goes out.
 * The response is wrapped for ApiManagementMessageHandler, and a failure along the way marks the
 * run SENT_WITH_ERROR.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.client.MessageSenderFactory;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.integration.dto.ReceivedMessage;
import com.garravan.irt.common.model.AbstractMessageProperty;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Credential;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.CredentialDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;
import com.garravan.irt.service.IntegrationObjectService;
import com.garravan.irt.service.apiproxytesting.ApiManagementMessageHandler;
import com.garravan.irt.service.apiproxytesting.dto.ApiManagementReceivedMessage;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.CommonMessageAdapter;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ApiManagementTestMessageSender extends AbstractTestMessageSender implements TestMessageSender {

    private final IntegrationObjectService integrationObjectService;
    private final CredentialDao credentialDao;
    private final HttpClientsFactory httpClientsFactoryForCloudIntegration;
    private final ApiManagementMessageHandler apiManagementMessageHandler;
    private final CommonMessageAdapter commonMessageAdapter;

    public ApiManagementTestMessageSender(IntegrationObjectService integrationObjectService,
                                          BlobStoreEntryDao blobStoreEntryDao,
                                          CredentialDao credentialDao,
                                          MessageRunDao messageRunDao,
                                          @Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactoryForCloudIntegration,
                                          ApiManagementMessageHandler apiManagementMessageHandler,
                                          CommonMessageAdapter commonMessageAdapter) {
        super(blobStoreEntryDao, messageRunDao);
        this.integrationObjectService = integrationObjectService;
        this.credentialDao = credentialDao;
        this.httpClientsFactoryForCloudIntegration = httpClientsFactoryForCloudIntegration;
        this.apiManagementMessageHandler = apiManagementMessageHandler;
        this.commonMessageAdapter = commonMessageAdapter;
    }

    /**
     * batchMode is passed through to the integration object lookup and to every DAO call.
     * Exceptions raised anywhere in the send path, including result handling, are caught and
     * recorded on the message run.
     */
    @Override
    public void sendMessage(
        Message inboundMessage,
        TestRun testRun,
        Agent testSystemAgent,
        RequestContext requestContext,
        boolean batchMode
    ) {
        log.debug(
            "#sendMessage: inboundMessage={}, testRun={}, agent={}, requestContext={}",
            inboundMessage, testRun, testSystemAgent, requestContext);
        String testRunId = testRun.getId();
        String inboundMessageId = inboundMessage.getId();
        try {
            IntegrationObject testIntegrationObject =
                integrationObjectService.getIntegrationObjectById(
                    testRun.getTestObjectId(), testRun.getOrganizationId(), batchMode
                );
            BlobStoreEntry inboundMessagePayload = blobStoreEntryDao.getByIdAndOrganizationId(
                inboundMessage.getPayloadId(), testRun.getOrganizationId(), batchMode
            );
            // No correlation id is passed, because the API_MANAGEMENT branch of prepareHttpHeaders
            // does not use it and instead strips the ApiProxyTesting* headers.
            HttpHeaders httpHeaders = prepareHttpHeaders(
                Platform.API_MANAGEMENT, null, inboundMessage.getDeserializedAdditionalData(),
                testRun.getDeserializedAdditionalData().getUsedTestConfiguration()
            );
            // The stored payload is sent decompressed, as raw bytes.
            HttpEntity<byte[]> request = new HttpEntity<>(inboundMessagePayload.getDecompressedPayload(), httpHeaders);
            ConnectionProperties connectionProperties = requestContext.getConnectionProperties();
            // With OAuth for testing enabled, the proxy client id and the decrypted secret are set
            // as username and password on the connection properties taken from the request
            // context. That request context is later handed to the sender factory and the sending
            // context.
            if (testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().isUseOAuthForTesting()) {
                connectionProperties.setUsername(
                    testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getApiProxyClientId()
                );
                String apiProxyClientSecretCredentialId = testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getApiProxyClientSecretCredentialId();
                Credential credential = credentialDao.selectById(apiProxyClientSecretCredentialId);
                // A missing credential throws inside the try, so it is recorded as a send error on
                // the message run.
                if (credential == null) {
                    throw new ApplicationException(
                        String.format("Can't find API Proxy client secret credential by id %s", apiProxyClientSecretCredentialId)
                    );
                }
                connectionProperties.setPassword(GarravanCipher.create().decrypt(credential.getValue()));
            }
            // The trace properties are parsed here so that getTraceMessageProperties can be read.
            // The next line keys them by property name for the URL and method lookups.
            inboundMessage.parseTraceMessageProperties();
            Map<String, RunStepProperty> runStepPropertyMap = Utils.buildIdToObjectMap(inboundMessage.getTraceMessageProperties(), AbstractMessageProperty::getName);
            String url = defineApiProxyTestingUrl(testSystemAgent, testIntegrationObject, runStepPropertyMap);
            HttpMethod httpMethod = defineApiProxyHttpMethod(runStepPropertyMap);
            // The run is marked sent, with any earlier error cleared, before the request is made.
            // If sending or result handling then fails, the catch block overwrites this with
            // SENT_WITH_ERROR.
            messageRunDao.setSentStatusAndClearErrorMessageByTestRunIdAndInboundMessageId(
                testRunId, inboundMessageId, new Date(), batchMode
            );
            MessageSenderFactory messageSenderFactory = new MessageSenderFactory(httpClientsFactoryForCloudIntegration, requestContext);
            // CSRF protection is off for proxy calls. The integration object id keys the
            // RestTemplate wrapper, and the token URL and OAuth switch come from the same
            // integration object settings as the credentials above.
            MessageSendingContext messageSendingContext = MessageSendingContext.builder()
                .testSystemAgent(testSystemAgent)
                .request(request)
                .httpMethod(httpMethod)
                .csrfProtected(false)
                .messageSenderFactory(messageSenderFactory)
                .iflmapUrl(url)
                .httpHeaders(httpHeaders)
                .inboundMessagePayload(inboundMessagePayload)
                .oauthUrl(testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getApiProxyTokenUrl())
                .restTemplateWrapperKey(testIntegrationObject.getId())
                .shouldUseOauth(testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().isUseOAuthForTesting())
                .requestContext(requestContext)
                .build();
            ResponseEntity<String> responseEntity = commonMessageAdapter.sendMessageWithOauthOption(
                messageSendingContext
            );
            ApiManagementReceivedMessage receivedMessage = new ApiManagementReceivedMessage();
            receivedMessage.setType(ReceivedMessage.Type.TESTING_RESULT);
            receivedMessage.setTestRun(testRun);
            receivedMessage.setInboundMessage(inboundMessage);
            // A null body gives a null payload; otherwise the text is encoded back to UTF-8 bytes.
            receivedMessage.setPayload(responseEntity.getBody() != null ? responseEntity.getBody().getBytes(StandardCharsets.UTF_8) : null);
            // toSingleValueMap keeps only the first value of a header that appears more than once.
            receivedMessage.setHeaders(responseEntity.getHeaders().toSingleValueMap());
            apiManagementMessageHandler.handleMessage(receivedMessage, testRun.getOrganizationId());
        } catch (Exception ex) {
            // Unlike logErrorAndUpdateMessageRun in the base class, this path stores no
            // correlation id; the rest of the error recording is the same.
            String errorMessage = String.format("Error occurred while sending message %s for test run %s: %s", inboundMessageId, testRunId, ExceptionUtils.getStackTrace(ex));
            log.error(errorMessage, ex);
            MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
            messageRun.setErrorMessage(errorMessage);
            messageRun.setRunStatus(RunStatus.SENT_WITH_ERROR);
            messageRun.serializeAdditionalData();
            messageRunDao.update(messageRun, batchMode);
        }
    }

    /**
     * Joins four parts: the https origin of the agent's message processing host on port 443, the
     * proxy base URL, an optional path suffix and an optional query string. For example, base
     * "/v1/orders", suffix "/42" and query "a=1&b=2" append "/v1/orders/42?a=1&b=2" after the
     * origin. The query value must not start with '?', since one is added here. A property that is
     * present but has a null value is treated as absent.
     */
    private String defineApiProxyTestingUrl(Agent testSystemAgent,
                                            IntegrationObject testIntegrationObject,
                                            Map<String, RunStepProperty> runStepPropertyMap) {
        String testingUrl = Agent.buildUrl(
            Protocol.https,
            testSystemAgent.getDeserializedAdditionalData().getMessageProcessingHost(),
            443
        );
        String url =
            testingUrl + testIntegrationObject.getCpiIntegrationObjectData().getDeserializedAdditionalData().getApiProxyBaseUrl();
        RunStepProperty apiProxyTestingPathSuffixProperty = runStepPropertyMap.get("ApiProxyTestingPathSuffix");
        if (apiProxyTestingPathSuffixProperty != null && apiProxyTestingPathSuffixProperty.getValue() != null) {
            url = url + apiProxyTestingPathSuffixProperty.getValue();
        }
        RunStepProperty apiProxyTestingQueryStringProperty = runStepPropertyMap.get("ApiProxyTestingQueryString");
        if (apiProxyTestingQueryStringProperty != null && apiProxyTestingQueryStringProperty.getValue() != null) {
            url = url + "?";
            url = url + apiProxyTestingQueryStringProperty.getValue();
        }
        return url;
    }

    /**
     * A missing ApiProxyTestingHttpMethod property passes null to defineHttpMethod, which then
     * chooses the method.
     */
    private HttpMethod defineApiProxyHttpMethod(Map<String, RunStepProperty> runStepPropertyMap) {
        RunStepProperty httpMethodProperty = runStepPropertyMap.get("ApiProxyTestingHttpMethod");
        return commonMessageAdapter.defineHttpMethod(httpMethodProperty);
    }

}
