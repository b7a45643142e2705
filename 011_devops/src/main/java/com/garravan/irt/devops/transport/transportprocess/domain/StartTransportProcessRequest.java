/*
 * Immutable, serializable input for starting one process, created through the builder, where any
 * boolean flag the builder leaves unset is false. Java serialization of a request also needs its
 * Transport and LandscapeItem values to be serializable when they are not null.
 */
package com.garravan.irt.devops.transport.transportprocess.domain;

import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.transport.Transport;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@AllArgsConstructor
@ToString
public class StartTransportProcessRequest implements Serializable {

    private final String requestId;
    private final String organizationId;
    private final TransportProcessType transportProcessType;
    private final Transport transport;
    private final LandscapeItem targetLandscapeItem;
    private final String creatorUserName;
    private final String creatorUserTechnicalId;
    private final String replicationProcessId;
    private final boolean rollback;
    private final boolean skipPermissionsCheck;
    private final boolean useBatchSqlSession;
}
