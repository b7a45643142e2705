/*
 * MyBatis mapper offering update and delete by id for Reprocess rows.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.supporttool.Reprocess;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ReprocessMapper {

    int update(Reprocess reprocess);

    int deleteById(String id);
}
