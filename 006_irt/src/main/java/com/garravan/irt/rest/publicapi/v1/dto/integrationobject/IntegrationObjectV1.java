/*
 * Lombok-built response bean of the public v1 API for one integration object with its agent,
 * tracking group, synchronization date and counts. Only id, agentId, title and objectType are
 * marked required in the OpenAPI description.
 */
package com.garravan.irt.rest.publicapi.v1.dto.integrationobject;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import java.util.Date;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Public form of an integration object. Exactly one of the data fields is set, matching the
 * platform of the object.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class IntegrationObjectV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String agentId;

    private String agentSystemId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String title;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private IntegrationObjectType objectType;

    private String trackedObjectGroupId;

    private Date lastSynchronizationDate;

    private boolean deleted;

    /**
     * Primitive counts read 0, not null, when nothing sets them.
     */
    private int agentTestCasesCount;

    private int recordingRequestCount;

    private ProIntegrationObjectDataV1 proIntegrationObjectData;

    private CpiIntegrationObjectDataV1 cpiIntegrationObjectData;
}
