/*
 * Links a source transport to a target transport as full objects. toTransportIdLink reduces the
 * pair to their ids for id-based merging.
 */
package com.garravan.irt.devops.transportsoverview.domain;

import com.garravan.irt.common.model.transport.Transport;

public record TransportLink(
    Transport sourceTransport,
    Transport targetTransport
) {

    public TransportIdLink toTransportIdLink() {
        return new TransportIdLink(sourceTransport.getId(), targetTransport.getId());
    }
}
