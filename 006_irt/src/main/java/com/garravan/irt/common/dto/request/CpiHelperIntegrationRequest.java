/*
 * Request of string fields that locate an artifact or one of its resources, plus host, system and
 * message ids; getFullName derives a name from them.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.TrackedObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CpiHelperIntegrationRequest {

    private String operation;

    private String packageTechnicalName;

    private String objectType;

    private String artifactTechnicalName;

    private String resourceObjectType;

    private String resourceName;

    private String tenantHost;

    private String systemId;

    private String messageGuid;

    /**
     * For resourceObjectType "Script", a resourceName "a" becomes "script/a", and for "XSLT" it
     * becomes "mapping/a", before TrackedObject joins it to artifactTechnicalName; any other type,
     * null included, returns artifactTechnicalName alone.
     */
    public String getFullName() {
        if ("Script".equals(resourceObjectType)) {
            return TrackedObject.buildNameForCpiOrApiMgmtResource(
                artifactTechnicalName, String.format("script/%s", resourceName)
            );
        }
        if ("XSLT".equals(resourceObjectType)) {
            return TrackedObject.buildNameForCpiOrApiMgmtResource(
                artifactTechnicalName, String.format("mapping/%s", resourceName)
            );
        }
        return artifactTechnicalName;
    }
}
