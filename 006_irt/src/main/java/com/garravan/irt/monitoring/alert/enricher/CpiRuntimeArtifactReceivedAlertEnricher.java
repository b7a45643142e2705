/*
 * Fills a CPI runtime artifact alert with the artifact's deployment error information and then
 * computes its error hash. It follows the same flow as the message enricher: a request context
 * from the consumer's agent and runtime location, one lookup by the id of the alert's runtime
 * artifact, then the hash. It differs in how it handles a failed lookup.
 */
package com.garravan.irt.monitoring.alert.enricher;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContentErrorInformation;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.CpiRuntimeArtifactReceivedAlert;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Adds the deployment error of the runtime artifact and the error hash to a CPI scenario alert.
 */
@AllArgsConstructor
@Slf4j
@Component("cpiRuntimeArtifactReceivedAlertEnricher")
public class CpiRuntimeArtifactReceivedAlertEnricher implements ReceivedAlertEnricher<CpiRuntimeArtifactReceivedAlert> {

    private final RequestContextCreationService requestContextCreationService;
    private final IntegrationRuntimeArtifactsClient integrationRuntimeArtifactsClient;

    @Override
    public void enrich(HandleAlertRequest<CpiRuntimeArtifactReceivedAlert> handleAlertRequest) {
        log.debug("#enrich(HandleAlertRequest<CpiRuntimeArtifactReceivedAlert> handleAlertRequest): {}", handleAlertRequest);
        CpiRuntimeArtifactReceivedAlert receivedAlert = handleAlertRequest.getReceivedAlert();
        Consumer consumer = handleAlertRequest.getConsumer();
        RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(
            consumer.getAgent(), consumer.getDeserializedAdditionalData().getRuntimeLocationId()
        );
        String artifactId = receivedAlert.getCpiRuntimeArtifact().getId();
        IntegrationContentErrorInformation errorInformation;
        try {
            errorInformation = integrationRuntimeArtifactsClient.getErrorInformation(requestContext, artifactId);
        } catch (Exception ex) {
            log.debug("No error information for runtime artifact {}: {}", artifactId, ex.getMessage());
            // Unlike the message enricher, a failed lookup yields an empty error object carrying
            // only the artifact id, so the alert never ends up with null error information here.
            errorInformation = new IntegrationContentErrorInformation();
            errorInformation.setId(artifactId);
        }
        // Set before the hash is calculated, so after a failed lookup the hash rests on the
        // id-only placeholder.
        receivedAlert.setCpiRuntimeArtifactErrorInformation(errorInformation);
        receivedAlert.setErrorHash(receivedAlert.calculateErrorHash());
    }
}
