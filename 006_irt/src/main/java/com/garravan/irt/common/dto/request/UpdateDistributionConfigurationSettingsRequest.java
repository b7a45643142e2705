/*
 * Request holder with a tracked-object id and two boolean flags; Lombok generates getters, setters
 * and toString.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateDistributionConfigurationSettingsRequest {

    private String distributionConfigTrackedObjectId;
    private boolean deployUploadedObjects;
    /**
     * The explicit false only restates the primitive default.
     */
    private boolean updateTargetObjectsAutomatically = false;

}
