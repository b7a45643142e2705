/*
 * Generic over the alert type, so each implementation receives a request already typed for the
 * alert it enriches.
 */
package com.garravan.irt.monitoring.alert.enricher;

import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.ReceivedAlert;

/**
 * Completes a received alert (lookups, error hash) before the alert handler stores it.
 */
public interface ReceivedAlertEnricher<T extends ReceivedAlert> {

    void enrich(HandleAlertRequest<T> handleAlertRequest);
}
