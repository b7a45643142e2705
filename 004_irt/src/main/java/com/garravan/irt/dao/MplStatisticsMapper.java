/*
 * MyBatis mapper for MplStatistics rows tied to an agent, runtime and TimeUnit, with a range
 * query, an oldest-row lookup and insert, update and delete by id. Take a range query with
 * dateFrom 10:00 and dateTo 11:00: it returns a row spanning 10:00 to 10:30 but not one starting
 * at 09:30.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.enumeration.TimeUnit;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MplStatisticsMapper {

    /**
     * Rows of one agent, runtime (null: rows without runtime) and time unit that start at or after
     * dateFrom and, when dateTo is given, end at or before it.
     */
    List<MplStatistics> retrieveMplsStatisticsBetweenSpecificTimeRangeAndByAgentId(
        LocalDateTime dateFrom,
        LocalDateTime dateTo,
        String agentId,
        String runtime,
        TimeUnit timeUnit
    );

    int deleteById(
        String id
    );

    /**
     * A row without an id gets a generated one.
     */
    int insert(
        MplStatistics mplStatistics
    );

    /**
     * The row of the time unit with the earliest start; null when the agent has none.
     */
    MplStatistics retrieveOldestMplStatisticsByAgentId(
        String agentId,
        String runtime,
        TimeUnit timeUnit
    );

    int update(
        MplStatistics mplStatistics
    );
}
