/*
 * MyBatis mapper that reads the file name and execution time of each changelog row whose file name
 * contains "2411.xml", oldest first, into ChangeLogEntry beans.
 */
package com.garravan.irt.dao.migration.v2412;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface ChangeLogMapper {

    @Select("""
        SELECT FILENAME, DATEEXECUTED
        FROM DATABASECHANGELOG
        WHERE FILENAME LIKE '%2411.xml%'
        ORDER BY DATEEXECUTED ASC
        """)
    List<ConsolidateDuplicateMplStats.ChangeLogEntry> getChangeLogEntries();
}
