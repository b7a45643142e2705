/*
 * MyBatis mapper for releases, covering criteria search, organization-scoped lookup, insert,
 * update, and deletion of several ids within one organization.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.ReleaseSearchCriteria;
import com.garravan.irt.common.model.Release;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ReleaseMapper {

    List<Release> searchByCriteria(ReleaseSearchCriteria releaseSearchCriteria);

    Release getByIdAndOrganizationId(String id, String organizationId);

    int insert(Release release);

    int update(Release release);

    int deleteByIdsAndOrganizationId(List<String> ids, String organizationId);
}
