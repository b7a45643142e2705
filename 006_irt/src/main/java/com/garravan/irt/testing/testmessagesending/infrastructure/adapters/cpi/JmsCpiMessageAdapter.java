/*
 * Sends a test message to a CPI JMS sender channel indirectly. It posts over HTTP, through the
 * inherited sendRequestToHttpChannel, to the bridge IFlow's channel at the IFlow map URL plus
 * "/http" plus the context's HTTP-to-JMS channel URL. If that call throws
 * CpiMessageProcessingException, throwIrtHttpToJmsIFlowExceptionIfNecessary uses
 * CpiRuntimeArtifactService to check whether the bridge IFlow is running. If it is not, the error
 * is replaced with IrtHttpToJmsIFlowException; otherwise the original exception is rethrown.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi;

import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.exception.CpiMessageProcessingException;
import com.garravan.irt.common.exception.IrtHttpToJmsIFlowException;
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

/**
 * A JMS sender channel is reached over HTTP through the Garravan_HTTP_to_JMS IFlow. The target queue
 * travels in the "jms" header.
 */
@Slf4j
@Component
public class JmsCpiMessageAdapter extends CommonMessageAdapter implements CpiMessageAdapter {

    /**
     * Used only after a failed send, to look up the bridge IFlow's runtime status.
     */
    private final CpiRuntimeArtifactService cpiRuntimeArtifactService;

    public JmsCpiMessageAdapter(MessageProcessingLogClient messageProcessingLogClient,
                                CpiRuntimeArtifactService cpiRuntimeArtifactService) {
        super(messageProcessingLogClient);
        this.cpiRuntimeArtifactService = cpiRuntimeArtifactService;
    }

    @Override
    public String sendMessage(MessageSendingContext messageSendingContext) {
        log.debug("#sendMessage: messageSendingContext={}", messageSendingContext);

        HttpHeaders httpHeaders = messageSendingContext.getHttpHeaders();
        SenderMetadata senderMetadata = messageSendingContext.getSenderMetadata();
        byte[] messagePayload = messageSendingContext.getMessagePayload();

        String url = String.format(
            "%s/http%s",
            messageSendingContext.getIflmapUrl(),
            messageSendingContext.getHttpToJmsChannelUrl()
        );

        // The sender metadata URL is not part of the request URL. add appends it to any "jms"
        // values the headers already hold rather than replacing them.
        httpHeaders.add("jms", senderMetadata.getUrl());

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
            // Throws a more specific error when the bridge IFlow is missing or not running. If it
            // returns, the original failure propagates unchanged. Exceptions of other types skip
            // this check.
            throwIrtHttpToJmsIFlowExceptionIfNecessary(messageSendingContext.getTestSystemAgent());
            throw ex;
        }
    }

    /**
     * Two outcomes raise the bridge error: the artifact lookup throwing anything, or a status
     * other than exactly "STARTED" (case-sensitive). Returning normally means the bridge was found
     * running, so the send failure lies elsewhere.
     */
    private void throwIrtHttpToJmsIFlowExceptionIfNecessary(Agent testSystemAgent) {
        IntegrationContent integrationContent;
        try {
            integrationContent = cpiRuntimeArtifactService.getRuntimeArtifact(
                testSystemAgent.getSystemId(),
                TrackedObjectType.CPI_IFLOW,
                "Garravan_HTTP_to_JMS",
                testSystemAgent.getOrganizationId(),
                false,
                false
            );
        } catch (Exception ex) {
            throw new IrtHttpToJmsIFlowException("Garravan_HTTP_to_JMS is not deployed.\nIf test IFlow has a JMS inbound channel, a message is sent via Garravan_HTTP_to_JMS");
        }

        if (!"STARTED".equals(integrationContent.getStatus())) {
            throw new IrtHttpToJmsIFlowException("Garravan_HTTP_to_JMS is not deployed.\nIf test IFlow has a JMS inbound channel, a message is sent via Garravan_HTTP_to_JMS");
        }
    }

}
