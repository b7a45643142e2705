/*
 * Mutable holder that pairs a transport id with the name for a new transport built from its latest
 * versions.
 */
package com.garravan.irt.devops.transport.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateTransportWithLatestVersionsRequest {

    private String transportId;
    private String transportWithLatestVersionsName;
}
