/*
 * Search criteria holding a list of alert ids for one organization, with a static helper that
 * copies it.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CpiAlertMetadataSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;

    public CpiAlertMetadataSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Creates a criteria for the old one's organization and shares, rather than copies, its
     * alertIds list, so adding to that list shows in both objects.
     */
    public static CpiAlertMetadataSearchCriteria copyCpiAlertMetadataSearchCriteria(CpiAlertMetadataSearchCriteria oldCpiAlertMetadataSearchCriteria) {
        CpiAlertMetadataSearchCriteria newCpiAlertMetadataSearchCriteria = new CpiAlertMetadataSearchCriteria(oldCpiAlertMetadataSearchCriteria.getOrganizationId());
        newCpiAlertMetadataSearchCriteria.setAlertIds(oldCpiAlertMetadataSearchCriteria.getAlertIds());
        return newCpiAlertMetadataSearchCriteria;
    }
}
