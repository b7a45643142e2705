/*
 * Holds the filters for a search over license items within one organization: a license id, an
 * agent system id, and lists of hashes and item ids. Lombok generates the accessors and toString.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class IrtLicenseItemSearchCriteria extends AbstractEntitySearchCriteria {
    private String licenseId;
    private String agentSystemId;
    private List<String> hashes;
    private List<String> irtLicenseItemIds;

    public IrtLicenseItemSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Creates a new instance for the same organization and copies the four filters. The two lists
     * are shared with the source rather than duplicated, so edits to their contents affect both
     * instances.
     */
    public static IrtLicenseItemSearchCriteria copyIrtLicenseItemSearchCriteria(IrtLicenseItemSearchCriteria irtLicenseItemSearchCriteria) {
        IrtLicenseItemSearchCriteria newIrtLicenseItemSearchCriteria = new IrtLicenseItemSearchCriteria(irtLicenseItemSearchCriteria.getOrganizationId());
        newIrtLicenseItemSearchCriteria.setLicenseId(irtLicenseItemSearchCriteria.getLicenseId());
        newIrtLicenseItemSearchCriteria.setAgentSystemId(irtLicenseItemSearchCriteria.getAgentSystemId());
        newIrtLicenseItemSearchCriteria.setHashes(irtLicenseItemSearchCriteria.getHashes());
        newIrtLicenseItemSearchCriteria.setIrtLicenseItemIds(irtLicenseItemSearchCriteria.getIrtLicenseItemIds());
        return newIrtLicenseItemSearchCriteria;
    }
}
