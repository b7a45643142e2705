/*
 * Extends the id and name pair of GeneralShortInfo with the technical name, package and system id
 * of an integration object, built directly from that object. Equals and hashCode come from
 * GeneralShortInfo, so they compare id and name only.
 */
package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Id and title of a CPI integration object, with its technical name, package and system.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class CpiObjectShortInfo extends GeneralShortInfo {

    private String technicalName;

    private String packageName;

    private String agentSystemId;

    /**
     * integrationObject must not be null; without CPI object data technical name and package stay
     * null.
     */
    public CpiObjectShortInfo(IntegrationObject integrationObject) {
        // The object's title becomes the inherited name, so these entries sort by title and then
        // by id.
        super(integrationObject.getId(), integrationObject.getTitle());
        this.agentSystemId = integrationObject.getAgentSystemId();
        CpiIntegrationObjectData cpiIntegrationObjectData = integrationObject.getCpiIntegrationObjectData();
        if (cpiIntegrationObjectData != null) {
            this.technicalName = cpiIntegrationObjectData.getTechnicalName();
            this.packageName = cpiIntegrationObjectData.getPackageName();
        }
    }
}
