/*
 * Narrows an API-management alert metadata lookup to one organization and, optionally, a list of
 * alert ids. Lombok generates the accessors and toString, and the class has no builder.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ApiManagementAlertMetadataSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;

    public ApiManagementAlertMetadataSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Creates a new criteria for the same organization and reuses the source's alertIds list
     * rather than copying it. A null argument fails on getOrganizationId.
     */
    public static ApiManagementAlertMetadataSearchCriteria copyApiManagementAlertMetadataSearchCriteria(ApiManagementAlertMetadataSearchCriteria oldApiManagementAlertMetadataSearchCriteria) {
        ApiManagementAlertMetadataSearchCriteria newApiManagementAlertMetadataSearchCriteria = new ApiManagementAlertMetadataSearchCriteria(oldApiManagementAlertMetadataSearchCriteria.getOrganizationId());
        newApiManagementAlertMetadataSearchCriteria.setAlertIds(oldApiManagementAlertMetadataSearchCriteria.getAlertIds());
        return newApiManagementAlertMetadataSearchCriteria;
    }
}
