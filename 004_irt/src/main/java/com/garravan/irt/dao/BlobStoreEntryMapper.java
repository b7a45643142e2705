/*
 * Declares the MyBatis operations on blob store entries. Searches either carry payloads or leave
 * them out, and a separate update touches metadata only.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;

import java.util.List;

import org.apache.ibatis.annotations.Flush;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface BlobStoreEntryMapper {

    BlobStoreEntry getById(String id);

    BlobStoreEntry getByIdAndOrganizationId(String id, String organizationId);

    List<BlobStoreEntry> searchWithoutPayloadsByCriteria(BlobStoreEntrySearchCriteria criteria);

    List<BlobStoreEntry> searchWithPayloadsByCriteria(BlobStoreEntrySearchCriteria criteria);

    /**
     * A boxed Long, so a null result from the statement reaches the caller as null instead of
     * failing.
     */
    Long getPayloadsSizeSum(String ownerId, String organizationId);

    int insert(BlobStoreEntry blobStoreEntry);

    int update(BlobStoreEntry blobStoreEntry);

    int updateOnlyMetadata(BlobStoreEntry blobStoreEntry);

    int deleteByIds(List<String> ids);

    @Flush
    List flush();
}
