/*
 * Prepares a CPI metric alert for handling by having it compute and store its own error hash; no
 * lookup or other field is changed. The routes call enrich for alerts of type CPI_METRIC_ALERT
 * before passing them to the alert handler.
 */
package com.garravan.irt.monitoring.alert.enricher;

import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.CpiMetricReceivedAlert;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@NoArgsConstructor
@Slf4j
@Component
public class CpiMetricAlertEnricher implements ReceivedAlertEnricher<CpiMetricReceivedAlert> {

    @Override
    public void enrich(HandleAlertRequest<CpiMetricReceivedAlert> handleAlertRequest) {
        log.debug("#enrich(HandleAlertRequest<CpiMetricReceivedAlert> handleAlertRequest): {}", handleAlertRequest);
        CpiMetricReceivedAlert cpiMetricReceivedAlert = handleAlertRequest.getReceivedAlert();
        enrichErrorHash(cpiMetricReceivedAlert);
    }

    /**
     * The alert computes and assigns the hash in one call, unlike the API Management enricher,
     * which sets the value itself.
     */
    private void enrichErrorHash(CpiMetricReceivedAlert cpiMetricReceivedAlert) {
        cpiMetricReceivedAlert.calculateAndSetErrorHash();
    }
}
