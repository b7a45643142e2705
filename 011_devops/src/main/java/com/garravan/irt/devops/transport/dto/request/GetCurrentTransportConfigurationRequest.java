/*
 * Describes whose current transport configuration to fetch: organization, landscape, and the
 * tracked object's id and type. Boolean switches control password stubbing, validation checks and
 * extra related-object and target-value info. Instances are built through the builder or through
 * setters.
 */
package com.garravan.irt.devops.transport.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class GetCurrentTransportConfigurationRequest implements Serializable {

    private String organizationId;
    private String landscapeId;
    private String trackedObjectId;
    private TrackedObjectType trackedObjectType;
    private boolean replacePasswordsWithStub;
    private boolean checkValidationErrors;
    private boolean addLinksToValidationErrors;
    private boolean initRelatedObjectInfo;
    private boolean initCurrentTargetObjectsValueInfo;
    /**
     * Jackson skips this field, so it never arrives from a JSON body and must be set in code.
     */
    private @JsonIgnore Landscape landscape;
}
