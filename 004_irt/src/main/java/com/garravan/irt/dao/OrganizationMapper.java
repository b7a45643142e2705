/*
 * MyBatis mapper with a single query that lists the active organizations.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.Organization;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OrganizationMapper {

    /**
     * Organizations whose activeUntil is not set or still in the future.
     */
    List<Organization> getActiveOrganizations();
}
