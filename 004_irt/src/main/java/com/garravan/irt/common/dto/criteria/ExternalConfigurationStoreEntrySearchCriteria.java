/*
 * Search criteria for external configuration store entries, filtering by an enum entry type and a
 * list of entry ids, plus a static copy helper. Lombok supplies the accessors and toString.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.ExternalConfigurationStoreEntryType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExternalConfigurationStoreEntrySearchCriteria extends AbstractEntitySearchCriteria {

    private ExternalConfigurationStoreEntryType entryType;
    private List<String> externalConfigurationStoreEntryIds;

    public ExternalConfigurationStoreEntrySearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Starts from the old criteria's organization id, then copies the type and the id list
     * reference; a null list stays null, and a null argument fails with NullPointerException at
     * the first getter call.
     */
    public static ExternalConfigurationStoreEntrySearchCriteria copyExternalConfigurationStoreEntrySearchCriteria(ExternalConfigurationStoreEntrySearchCriteria oldExternalConfigurationStoreEntrySearchCriteria) {
        ExternalConfigurationStoreEntrySearchCriteria newExternalConfigurationStoreEntrySearchCriteria =
            new ExternalConfigurationStoreEntrySearchCriteria(oldExternalConfigurationStoreEntrySearchCriteria.getOrganizationId());
        newExternalConfigurationStoreEntrySearchCriteria.setEntryType(oldExternalConfigurationStoreEntrySearchCriteria.getEntryType());
        newExternalConfigurationStoreEntrySearchCriteria.setExternalConfigurationStoreEntryIds(oldExternalConfigurationStoreEntrySearchCriteria.getExternalConfigurationStoreEntryIds());
        return newExternalConfigurationStoreEntrySearchCriteria;
    }
}
