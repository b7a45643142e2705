/*
 * Collects the per-item change overviews of one transport, starting without a list and creating it
 * when it is first asked for.
 */
package com.garravan.irt.devops.transport.transportconfiguration.pi.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class TransportChangesOverviewResult implements Serializable {

    private List<TransportItemChangesOverviewResult> transportItemChangesOverviewResults;

    /**
     * Creates the list on the first call, so callers can add to the returned list and never
     * receive null.
     */
    public List<TransportItemChangesOverviewResult> getTransportItemChangesOverviewResults() {
        if (transportItemChangesOverviewResults == null) {
            transportItemChangesOverviewResults = new ArrayList<>();
        }
        return transportItemChangesOverviewResults;
    }
}
