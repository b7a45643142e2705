/*
 * Filters alert metadata by a list of alert ids within one organization and offers a static copy
 * helper.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ProAlertMetadataSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;

    public ProAlertMetadataSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Copies the organization id and the same alertIds reference, so later edits to that list show
     * in both objects. A null argument throws NullPointerException.
     */
    public static ProAlertMetadataSearchCriteria copyProAlertMetadataSearchCriteria(ProAlertMetadataSearchCriteria oldProAlertMetadataSearchCriteria) {
        ProAlertMetadataSearchCriteria newProAlertMetadataSearchCriteria = new ProAlertMetadataSearchCriteria(oldProAlertMetadataSearchCriteria.getOrganizationId());
        newProAlertMetadataSearchCriteria.setAlertIds(oldProAlertMetadataSearchCriteria.getAlertIds());
        return newProAlertMetadataSearchCriteria;
    }
}
