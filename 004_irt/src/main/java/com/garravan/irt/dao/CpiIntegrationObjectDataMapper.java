/*
 * MyBatis mapper that inserts and updates CpiIntegrationObjectData rows, each call returning the
 * affected row count.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.CpiIntegrationObjectData;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CpiIntegrationObjectDataMapper {

    int insert(CpiIntegrationObjectData cpiIntegrationObjectData);

    int update(CpiIntegrationObjectData cpiIntegrationObjectData);
}
