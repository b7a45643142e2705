/*
 * Covers the release lifecycle: criteria search, lookup of one release within an organization,
 * insert, update, and bulk delete. Every method forwards its batch flag to the base class's mapper
 * lookup and returns the mapper's result unchanged. Reads and writes share that lookup, so a
 * caller picks the same flag for both when they must see one another.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.ReleaseSearchCriteria;
import com.garravan.irt.common.model.Release;
import com.garravan.irt.dao.ReleaseMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class ReleaseDao extends AbstractDao<ReleaseMapper> {

    public ReleaseDao(ReleaseMapper releaseMapper,
                      @Qualifier("batchReleaseMapper") ReleaseMapper batchReleaseMapper,
                      SqlSessionFactory sqlSessionFactory) {
        super(releaseMapper, batchReleaseMapper, sqlSessionFactory);
    }

    public List<Release> searchByCriteria(ReleaseSearchCriteria releaseSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(releaseSearchCriteria);
    }

    /**
     * Returns null when the organization has no release with this id.
     */
    public Release getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * Returns the mapper's row count for the insert.
     */
    public int insert(Release release, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(release);
    }

    public int update(Release release, boolean batch) {
        return getMapperWithCurrentContext(batch).update(release);
    }

    /**
     * Sends the whole id list together with the organization id to the mapper, which scopes the
     * delete to that organization. The result is the mapper's count of deleted rows.
     */
    public int deleteByIdsAndOrganizationId(List<String> ids, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByIdsAndOrganizationId(ids, organizationId);
    }
}
