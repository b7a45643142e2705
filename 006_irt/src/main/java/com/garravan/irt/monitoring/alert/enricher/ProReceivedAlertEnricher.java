/*
 * Gives a PI/PO alert a default error hash when it arrives without one and changes nothing else on
 * the alert.
 */
package com.garravan.irt.monitoring.alert.enricher;

import com.garravan.commons.HashBuilder;
import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.ReceivedAlert;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * PI/PO alerts carry their data already; enrichment only makes sure the error hash is set.
 */
@NoArgsConstructor
@Slf4j
@Component("proReceivedAlertEnricher")
public class ProReceivedAlertEnricher implements ReceivedAlertEnricher<ReceivedAlert> {

    @Override
    public void enrich(HandleAlertRequest<ReceivedAlert> handleAlertRequest) {
        log.debug("#enrich(HandleAlertRequest<ReceivedAlert> handleAlertRequest): {}", handleAlertRequest);
        ReceivedAlert receivedAlert = handleAlertRequest.getReceivedAlert();
        // An existing hash is kept; a missing one is built from type and id joined by a semicolon,
        // so type X with id 42 hashes the string X;42.
        if (receivedAlert.getErrorHash() == null) {
            receivedAlert.setErrorHash(HashBuilder.init().append(String.format("%s;%s", receivedAlert.getType(), receivedAlert.getId())).build());
        }
    }
}
