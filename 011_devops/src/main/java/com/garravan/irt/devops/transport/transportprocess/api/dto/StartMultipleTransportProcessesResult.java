/*
 * Serializable result listing the ids of transport processes registered by one multi-start call.
 */
package com.garravan.irt.devops.transport.transportprocess.api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class StartMultipleTransportProcessesResult implements Serializable {

    private List<String> registeredTransportProcessIds;

    /**
     * Swaps a null list for a stored empty ArrayList, so callers never get null and additions
     * persist.
     */
    public List<String> getRegisteredTransportProcessIds() {
        if (registeredTransportProcessIds == null) {
            registeredTransportProcessIds = new ArrayList<>();
        }
        return registeredTransportProcessIds;
    }
}
