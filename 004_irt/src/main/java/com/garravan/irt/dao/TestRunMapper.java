/*
 * MyBatis mapper with a lookup of a TestRun by id.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.TestRun;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TestRunMapper {

    TestRun getById(String id);
}
