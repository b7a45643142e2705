/*
 * Holds the polling requests of integration objects in memory on this node, keyed by their request
 * id. The map is a ConcurrentHashMap, so polling threads and the code that starts a polling can
 * read and update it concurrently without extra locking.
 */
package com.garravan.irt.testing.polling;

import com.garravan.irt.common.dto.wspolling.IntegrationObjectPollingRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * The polling requests of integration objects that are being polled, by request id. The same
 * instance is handed out on every get, so the polling services and whoever started the polling
 * see each other's updates.
 */
@Slf4j
@Service
public class IntegrationObjectPollingCache {

    /**
     * Local to this instance and never evicted: an entry stays until remove is called.
     */
    private final Map<String, IntegrationObjectPollingRequest> integrationObjectPollingRequests = new ConcurrentHashMap<>();

    public IntegrationObjectPollingRequest get(String integrationObjectPollingRequestId) {
        return integrationObjectPollingRequests.get(integrationObjectPollingRequestId);
    }

    public void put(IntegrationObjectPollingRequest integrationObjectPollingRequest) {
        // Keyed by the request's own id, so putting a request with an existing id replaces the
        // earlier one. ConcurrentHashMap rejects a null id.
        integrationObjectPollingRequests.put(integrationObjectPollingRequest.getIntegrationObjectPollingRequestId(), integrationObjectPollingRequest);
    }

    public IntegrationObjectPollingRequest remove(String integrationObjectPollingRequestId) {
        return integrationObjectPollingRequests.remove(integrationObjectPollingRequestId);
    }

    public List<IntegrationObjectPollingRequest> getAll() {
        // Returns a snapshot copy. Later puts and removes don't change the returned list, but the
        // requests in it are the live instances.
        return new ArrayList<>(integrationObjectPollingRequests.values());
    }
}
