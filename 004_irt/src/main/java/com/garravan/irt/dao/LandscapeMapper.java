/*
 * MyBatis mapper for landscapes and their items, covering criteria search, organization-scoped
 * lookup and neighbour queries over binary landscapes. Landscape rows and item rows have separate
 * insert and delete statements. So adding a landscape with items, or removing one, involves calls
 * to both, with items addressed by their landscape ids and landscapes by ids within an
 * organization.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LandscapeMapper {

    List<Landscape> searchByCriteria(LandscapeSearchCriteria landscapeSearchCriteria);

    Landscape getByIdAndOrganizationId(String id, String organizationId);

    /**
     * Binary landscapes of the same organization whose last item is the system (agent and tag) of
     * the first item of the given landscape.
     */
    List<Landscape> selectPredecessors(String landscapeId);

    /**
     * Binary landscapes of the same organization whose first item is the system (agent and tag) of
     * the last item of the given landscape.
     */
    List<Landscape> selectSuccessors(String landscapeId);

    int update(Landscape landscape);

    /**
     * Landscapes of the organization with their items; only those of the composite landscape when
     * compositeLandscapeId is given.
     */
    List<Landscape> selectWithItemsByOrganizationId(String organizationId, String compositeLandscapeId);

    int insert(Landscape landscape);

    int insertLandscapeItem(LandscapeItem landscapeItem);

    /**
     * Takes no organization id, so the given landscape ids alone decide which items are removed.
     */
    int deleteLandscapeItemsByLandscapeIds(List<String> landscapeIds);

    int deleteByIdsAndOrganizationId(List<String> ids, String organizationId);
}
