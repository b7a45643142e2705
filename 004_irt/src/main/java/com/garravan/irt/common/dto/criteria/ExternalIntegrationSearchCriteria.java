/*
 * Search criteria for external integrations by name, enum integration type and a list of
 * integration ids, with a static copy helper and Lombok accessors.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.ExternalIntegrationType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExternalIntegrationSearchCriteria extends AbstractEntitySearchCriteria {

    private String name;
    private ExternalIntegrationType integrationType;
    private List<String> externalIntegrationIds;

    public ExternalIntegrationSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Copies organization id, name, type and the id list into a fresh instance; the list is
     * shared, so changes made to it through either criteria are visible through both, and a null
     * argument throws NullPointerException.
     */
    public static ExternalIntegrationSearchCriteria copyExternalIntegrationSearchCriteria(ExternalIntegrationSearchCriteria oldExternalIntegrationSearchCriteria) {
        ExternalIntegrationSearchCriteria newExternalIntegrationSearchCriteria =
            new ExternalIntegrationSearchCriteria(oldExternalIntegrationSearchCriteria.getOrganizationId());
        newExternalIntegrationSearchCriteria.setName(oldExternalIntegrationSearchCriteria.getName());
        newExternalIntegrationSearchCriteria.setIntegrationType(oldExternalIntegrationSearchCriteria.getIntegrationType());
        newExternalIntegrationSearchCriteria.setExternalIntegrationIds(oldExternalIntegrationSearchCriteria.getExternalIntegrationIds());
        return newExternalIntegrationSearchCriteria;
    }
}
