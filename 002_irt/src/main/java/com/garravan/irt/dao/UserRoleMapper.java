/*
 * MyBatis mapper with a single query that returns every user role as a list.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.UserRole;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserRoleMapper {

    List<UserRole> getAll();
}
