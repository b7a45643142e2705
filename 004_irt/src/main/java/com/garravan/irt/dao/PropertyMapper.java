/*
 * MyBatis mapper for named properties of an organization, looked up and deleted by organization id
 * and name and inserted one at a time; it has no update statement.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.Property;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PropertyMapper {

    Property getByOrganizationIdAndName(
        String organizationId,
        String name
    );

    /**
     * A property without an id gets a generated one.
     */
    int insert(
        Property property
    );

    int deleteByOrganizationIdAndName(
        String organizationId,
        String name
    );
}
