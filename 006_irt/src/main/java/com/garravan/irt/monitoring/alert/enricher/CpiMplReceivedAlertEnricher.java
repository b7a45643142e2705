/*
 * Fills a CPI message alert with the error information of its message processing log, then
 * computes the alert's error hash from the result. The request context is built from the
 * consumer's agent and the runtime location in its additional data, and the message GUID of the
 * alert's log is the lookup key. The hash is calculated last, so it always sees the error
 * information just set, or null when the lookup failed.
 */
package com.garravan.irt.monitoring.alert.enricher;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.CpiMplReceivedAlert;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Adds the error information of the message processing log and the error hash to a CPI message
 * alert.
 */
@AllArgsConstructor
@Slf4j
@Component("cpiMplReceivedAlertEnricher")
public class CpiMplReceivedAlertEnricher implements ReceivedAlertEnricher<CpiMplReceivedAlert> {

    private final RequestContextCreationService requestContextCreationService;
    private final MessageProcessingLogClient messageProcessingLogClient;

    @Override
    public void enrich(HandleAlertRequest<CpiMplReceivedAlert> handleAlertRequest) {
        log.debug("#enrich(HandleAlertRequest<CpiMplReceivedAlert> handleAlertRequest): {}", handleAlertRequest);
        CpiMplReceivedAlert receivedAlert = handleAlertRequest.getReceivedAlert();
        Consumer consumer = handleAlertRequest.getConsumer();
        RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(
            consumer.getAgent(), consumer.getDeserializedAdditionalData().getRuntimeLocationId()
        );
        String messageGuid = receivedAlert.getMessageProcessingLog().getMessageGuid();
        try {
            receivedAlert.setMessageProcessingLogErrorInformation(messageProcessingLogClient.getErrorInformation(requestContext, messageGuid));
        } catch (Exception ex) {
            // a log without error information (e.g. a custom condition on completed messages)
            log.debug("No error information for message {}: {}", messageGuid, ex.getMessage());
            // Any failure of the lookup is swallowed and the field is cleared explicitly, so the
            // hash below is computed without error information instead of from a value left on the
            // alert earlier.
            receivedAlert.setMessageProcessingLogErrorInformation(null);
        }
        // Reached after both branches, so the hash matches whatever the lookup produced.
        receivedAlert.setErrorHash(receivedAlert.calculateErrorHash());
    }
}
