package com.garravan.irt.devops.transportsoverview.domain;

/**
 * A directed link from a source transport id to a target transport id.
 */
public record TransportIdLink(
    String sourceTransportId,
    String targetTransportId
) {
}
