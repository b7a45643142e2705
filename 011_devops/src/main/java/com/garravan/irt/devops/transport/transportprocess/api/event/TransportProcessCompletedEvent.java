/*
 * Immutable payload carrying the transport, the kind of process that finished and the creator's
 * technical id; fields are final and set only through the all-args constructor.
 */
package com.garravan.irt.devops.transport.transportprocess.api.event;

import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@AllArgsConstructor
@ToString
public class TransportProcessCompletedEvent {

    private final Transport transport;
    private final TransportProcessType transportProcessType;
    private final String transportProcessCreatorTechnicalId;
}
