/*
 * Extends the shared report row with a security content reference type. Its constructor forwards
 * the common fields to the parent constructor and fixes the credentials flag.
 */
package com.garravan.irt.devops.transport.transportconfiguration.configparamsreport.dto;

import com.garravan.irt.common.model.enumeration.SecurityContentReferenceType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok's generated equals, hashCode and toString for the added field.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class CloudIntegrationReportRowDto extends AbstractReportRowDto {

    private SecurityContentReferenceType securityContentReferenceType;

    public CloudIntegrationReportRowDto(
        TrackedObjectType trackedObjectType,
        String sourceObjectName,
        String targetObjectName,
        TransportConfigurationParameterMetadataType parameterType,
        String parameterName,
        SecurityContentReferenceType securityContentReferenceType,
        boolean inheritFromSource,
        boolean inheritFromTarget,
        String sourceValue,
        String oldTargetValue,
        String newTargetValue
    ) {
        // Arguments must follow the parent's field order; the literal false fills the
        // credentialsParameter slot, so rows of this type never report that flag as true.
        super(
            trackedObjectType,
            sourceObjectName,
            targetObjectName,
            parameterType,
            parameterName,
            false,
            inheritFromSource,
            inheritFromTarget,
            sourceValue,
            oldTargetValue,
            newTargetValue
        );
        this.securityContentReferenceType = securityContentReferenceType;
    }
}
