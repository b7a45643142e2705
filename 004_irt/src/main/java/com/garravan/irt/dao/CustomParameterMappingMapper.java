/*
 * MyBatis mapper for the custom parameter mappings of a composite landscape, read and deleted as a
 * set within an organization and inserted one at a time.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.devops.parametermappingrules.CustomParameterMapping;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CustomParameterMappingMapper {

    List<CustomParameterMapping> selectByCompositeLandscapeId(String compositeLandscapeId, String organizationId);

    int insert(CustomParameterMapping customParameterMapping);

    int deleteByCompositeLandscapeId(String compositeLandscapeId, String organizationId);
}
