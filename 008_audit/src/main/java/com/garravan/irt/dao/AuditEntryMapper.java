/*
 * MyBatis mapper for audit entries whose insert returns the number of rows written.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.audit.AuditEntry;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AuditEntryMapper {

    /**
     * An entry without an id gets a generated one.
     */
    int insert(
        AuditEntry auditEntry
    );
}
