/*
 * Spring bean for landscapes and their items over a MyBatis mapper. Every method forwards its
 * batch flag to the inherited getMapperWithCurrentContext and calls the mapper method of the same
 * name. Landscape rows and item rows have separate insert and delete methods, so a caller that
 * changes both makes one call for each.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.dao.LandscapeMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class LandscapeDao extends AbstractDao<LandscapeMapper> {

    public LandscapeDao(LandscapeMapper landscapeMapper,
                        @Qualifier("batchLandscapeMapper") LandscapeMapper batchLandscapeMapper,
                        SqlSessionFactory sqlSessionFactory) {
        super(landscapeMapper, batchLandscapeMapper, sqlSessionFactory);
    }

    public List<Landscape> searchByCriteria(LandscapeSearchCriteria landscapeSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(landscapeSearchCriteria);
    }

    /**
     * Returns null when the organization has no landscape with this id.
     */
    public Landscape getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        // Both the id and the organization id go to the mapper, so the lookup is scoped to the
        // organization.
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * Predecessor and successor lookups take only the landscape id, with no organization argument,
     * unlike getByIdAndOrganizationId.
     */
    public List<Landscape> selectPredecessors(String landscapeId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectPredecessors(landscapeId);
    }

    public List<Landscape> selectSuccessors(String landscapeId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectSuccessors(landscapeId);
    }

    public int update(Landscape landscape, boolean batch) {
        return getMapperWithCurrentContext(batch).update(landscape);
    }

    /**
     * Landscapes of the organization with their items; only those of the composite landscape when
     * compositeLandscapeId is not null.
     */
    public List<Landscape> selectWithItemsByOrganizationId(String organizationId, String compositeLandscapeId, boolean batch) {
        // compositeLandscapeId is passed through even when null; the mapper's statement decides
        // how a null narrows the result.
        return getMapperWithCurrentContext(batch).selectWithItemsByOrganizationId(organizationId, compositeLandscapeId);
    }

    public int insert(Landscape landscape, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(landscape);
    }

    /**
     * Inserts one item per call. selectWithItemsByOrganizationId is the read that returns
     * landscapes with their items attached.
     */
    public int insertLandscapeItem(LandscapeItem landscapeItem, boolean batch) {
        return getMapperWithCurrentContext(batch).insertLandscapeItem(landscapeItem);
    }

    /**
     * Item deletion is keyed by landscape ids alone, while deleteByIdsAndOrganizationId also takes
     * the organization. Both pass the whole id list to the mapper in one call rather than through
     * the inherited collection helper.
     */
    public int deleteLandscapeItemsByLandscapeIds(List<String> landscapeIds, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteLandscapeItemsByLandscapeIds(landscapeIds);
    }

    public int deleteByIdsAndOrganizationId(List<String> ids, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByIdsAndOrganizationId(ids, organizationId);
    }
}
