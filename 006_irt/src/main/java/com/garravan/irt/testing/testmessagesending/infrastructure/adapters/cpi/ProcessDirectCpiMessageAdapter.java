/*
 * Sends a test message to a CPI ProcessDirect sender channel by posting over HTTP to a bridge
 * IFlow named IRTHTTPtoProcessDirect. The target is the IFlow map URL plus "/http" plus the
 * context's HTTP-to-direct channel URL. The ProcessDirect address itself travels in the
 * "directuri" header. When the inherited sendRequestToHttpChannel throws
 * CpiMessageProcessingException, the bridge's deployment is checked through
 * CpiRuntimeArtifactService. A missing or stopped bridge replaces the error with
 * IrtHttpToProcessDirectIFlowException.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi;

import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.exception.CpiMessageProcessingException;
import com.garravan.irt.common.exception.IrtHttpToProcessDirectIFlowException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.service.CpiRuntimeArtifactService;
import com.garravan.irt.testing.testmessagesending.application.dto.MessageSendingContext;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.CommonMessageAdapter;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ProcessDirectCpiMessageAdapter extends CommonMessageAdapter implements CpiMessageAdapter {

    /**
     * Queried only after a failed send, to read the bridge IFlow's runtime status.
     */
    private final CpiRuntimeArtifactService cpiRuntimeArtifactService;

    public ProcessDirectCpiMessageAdapter(MessageProcessingLogClient messageProcessingLogClient,
                                          CpiRuntimeArtifactService cpiRuntimeArtifactService) {
        super(messageProcessingLogClient);
        this.cpiRuntimeArtifactService = cpiRuntimeArtifactService;
    }

    @Override
    public String sendMessage(MessageSendingContext messageSendingContext) {
        log.debug("#sendMessage: messageSendingContext={}", messageSendingContext);

        String url = String.format(
            "%s/http%s",
            messageSendingContext.getIflmapUrl(),
            messageSendingContext.getHttpToDirectChannelUrl()
        );

        HttpHeaders httpHeaders = messageSendingContext.getHttpHeaders();
        SenderMetadata senderMetadata = messageSendingContext.getSenderMetadata();
        byte[] messagePayload = messageSendingContext.getMessagePayload();

        // add appends the sender's ProcessDirect address to any existing "directuri" values rather
        // than replacing them.
        httpHeaders.add("directuri", senderMetadata.getUrl());

        HttpEntity<byte[]> request = new HttpEntity<>(messagePayload, httpHeaders);

        try {
            return sendRequestToHttpChannel(
                messageSendingContext.getTestSystemAgent(),
                messageSendingContext.getRequestContextSelector(),
                request,
                url,
                HttpMethod.POST,
                messageSendingContext.isCsrfProtected(),
                messageSendingContext.getMessageSenderFactory()
            );
        } catch (CpiMessageProcessingException ex) {
            // Either throws the bridge-specific exception or returns, after which the original
            // failure is rethrown. Exceptions of other types bypass this check.
            throwIrtHttpToProcessDirectIFlowExceptionIfNecessary(messageSendingContext.getTestSystemAgent());
            throw ex;
        }
    }

    /**
     * The bridge error is thrown when the artifact lookup fails for any reason, or when the status
     * is anything but exactly "STARTED". Both messages are identical, so the text alone does not
     * tell the two cases apart.
     */
    private void throwIrtHttpToProcessDirectIFlowExceptionIfNecessary(Agent testSystemAgent) {
        IntegrationContent integrationContent;
        try {
            integrationContent = cpiRuntimeArtifactService.getRuntimeArtifact(
                testSystemAgent.getSystemId(),
                TrackedObjectType.CPI_IFLOW,
                "IRTHTTPtoProcessDirect",
                testSystemAgent.getOrganizationId(),
                false,
                false
            );
        } catch (Exception ex) {
            throw new IrtHttpToProcessDirectIFlowException(
                "IRTHTTPtoProcessDirect is not deployed." +
                    "\nIf test IFlow has a ProcessDirect inbound channel, a message is sent via IRTHTTPtoProcessDirect." +
                    "\nDownload a package containing this IFlow from https://help.vendor.example/portal/en/kb/articles/test-process-direct-messages and deploy IRTHTTPtoProcessDirect."
            );
        }

        if (!"STARTED".equals(integrationContent.getStatus())) {
            throw new IrtHttpToProcessDirectIFlowException(
                "IRTHTTPtoProcessDirect is not deployed." +
                    "\nIf test IFlow has a ProcessDirect inbound channel, a message is sent via IRTHTTPtoProcessDirect." +
                    "\nDownload a package containing this IFlow from https://help.vendor.example/portal/en/kb/articles/test-process-direct-messages and deploy IRTHTTPtoProcessDirect."
            );
        }
    }

}
