/*
 * Describes one integration object for the public API: identifiers, names, version, audit fields
 * for creation, modification and deployment, a status text and a deployed flag. The generated
 * schema lists as mandatory only the fields annotated REQUIRED; the others may be null.
 */
package com.garravan.irt.rest.publicapi.v1.dto.integrationobject;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CpiIntegrationObjectDataV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Id in CPI system")
    private String externalId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String technicalName;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String displayedName;

    private String version;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private Date creationDate;

    private String createdBy;

    private Date modificationDate;

    private String modifiedBy;

    private Date deploymentDate;

    private String deployedBy;

    private String status;

    /**
     * Primitive, so it reads false when never set, unlike the nullable fields.
     */
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private boolean deployed;

}
