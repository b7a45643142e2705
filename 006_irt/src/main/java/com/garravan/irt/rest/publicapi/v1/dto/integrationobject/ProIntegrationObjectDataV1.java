/*
 * Public v1 form of the PI/PO data of an integration object; header nests MessageHeaderIDV1, and
 * only id is marked required in the OpenAPI description, so other fields may be null.
 */
package com.garravan.irt.rest.publicapi.v1.dto.integrationobject;

import com.garravan.irt.common.model.enumeration.ProcessingType;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Filled by IntegrationObjectStructMapperV1 from ProIntegrationObjectData.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class ProIntegrationObjectDataV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;

    private MessageHeaderIDV1 header;

    private String trackedObjectId;

    private String integrationFlowTitle;

    private ProcessingType scenarioProcessingType;

    private String scenarioId;
}
