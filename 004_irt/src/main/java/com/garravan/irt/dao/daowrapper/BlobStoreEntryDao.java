/*
 * Spring bean that stores blob store entries through a MyBatis mapper obtained from the inherited
 * getMapperWithCurrentContext. Overloads with a batch flag forward it to that lookup, and those
 * without it use the no-argument form. deleteByIds is the one method that does not call the mapper
 * directly: it routes the id list through the inherited
 * applyMethodWithStringCollectionArgumentAndThatReturnInt.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.BlobStoreEntrySearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.dao.BlobStoreEntryMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class BlobStoreEntryDao extends AbstractDao<BlobStoreEntryMapper> {

    public BlobStoreEntryDao(BlobStoreEntryMapper blobStoreEntryMapper,
                             @Qualifier("batchBlobStoreEntryMapper") BlobStoreEntryMapper blobStoreEntryBatchMapper,
                             SqlSessionFactory sqlSessionFactory) {
        super(blobStoreEntryMapper, blobStoreEntryBatchMapper, sqlSessionFactory);
    }

    public BlobStoreEntry getById(String id) {
        return getMapperWithCurrentContext().getById(id);
    }

    public BlobStoreEntry getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    public List<BlobStoreEntry> searchWithPayloadsByCriteria(BlobStoreEntrySearchCriteria criteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchWithPayloadsByCriteria(criteria);
    }

    /**
     * Has no batch flag, so this insert always uses the no-argument mapper lookup, while its
     * overload below lets the caller choose.
     */
    public int insert(BlobStoreEntry blobStoreEntry) {
        return getMapperWithCurrentContext().insert(blobStoreEntry);
    }

    public int insert(BlobStoreEntry blobStoreEntry, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(blobStoreEntry);
    }

    public int update(BlobStoreEntry blobStoreEntry, boolean batch) {
        return getMapperWithCurrentContext(batch).update(blobStoreEntry);
    }

    public int deleteByIds(List<String> ids, boolean batch) {
        // getMapperWithCurrentContext(batch) is evaluated before the helper runs, so the method
        // reference stays bound to that one mapper for every call the helper makes. The helper
        // receives the ids and returns an int.
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, getMapperWithCurrentContext(batch)::deleteByIds);
    }
}
