/*
 * MyBatis mapper for migration templates that lists an organization's templates and inserts or
 * updates one at a time, each write returning the affected row count.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.MigrationTemplate;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MigrationTemplateMapper {

    List<MigrationTemplate> selectMigrationTemplates(
        String organizationId
    );

    int insert(
        MigrationTemplate migrationTemplate
    );

    int update(
        MigrationTemplate migrationTemplate
    );
}
