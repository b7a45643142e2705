/*
 * Carries blob-store entry filters, an entry type and an id list, plus two Integer counts, with a
 * static helper that copies the criteria.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class BlobStoreEntrySearchCriteria extends AbstractEntitySearchCriteria {

    private String entryType;
    private List<String> blobStoreEntryIds;
    private Integer countOfObjectsOnPage;
    private Integer countOfSkippedObjects;

    public BlobStoreEntrySearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Builds a new criteria for the same organization and carries over the entry type and id list;
     * the two counts are not copied and stay null, and the id list is the same List instance.
     */
    public static BlobStoreEntrySearchCriteria copyBlobStoreEntrySearchCriteria(BlobStoreEntrySearchCriteria oldBlobStoreEntrySearchCriteria) {
        BlobStoreEntrySearchCriteria newBlobStoreEntrySearchCriteria = new BlobStoreEntrySearchCriteria(oldBlobStoreEntrySearchCriteria.getOrganizationId());
        newBlobStoreEntrySearchCriteria.setEntryType(oldBlobStoreEntrySearchCriteria.getEntryType());
        newBlobStoreEntrySearchCriteria.setBlobStoreEntryIds(oldBlobStoreEntrySearchCriteria.getBlobStoreEntryIds());
        return newBlobStoreEntrySearchCriteria;
    }
}
