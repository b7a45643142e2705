/*
 * MyBatis mapper for MplStatisticsGap rows, read by agent, runtime and time range and written by
 * insert.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsGap;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MplStatisticsGapMapper {

    /**
     * Gaps of one agent and runtime (null: gaps without runtime) that overlap the range.
     */
    List<MplStatisticsGap> retrieveMplStatisticsGapBetweenSpecificTimeRangeAndByAgentId(
        LocalDateTime dateFrom,
        LocalDateTime dateTo,
        String agentId,
        String runtime
    );

    int insert(MplStatisticsGap mplStatisticsGap);
}
