/*
 * Immutable holder for the agents and destination name used by one RFC call.
 */
package com.garravan.irt.service.rfc.dto;

import com.garravan.irt.common.model.Agent;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@RequiredArgsConstructor
public class DualStackRfcContext {
    /**
     * In the shown client, piAgent supplies the polling timezone, and cpiAgent receives every
     * request.
     */
    private final Agent piAgent;
    private final Agent cpiAgent;
    private final String destinationName;
    private final RfcClientType rfcClientType;

    public enum RfcClientType {
        DIRECT_CALL,
        PROXY
    }
}
