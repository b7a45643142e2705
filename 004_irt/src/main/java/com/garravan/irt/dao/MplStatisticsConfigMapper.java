/*
 * MyBatis mapper for per-agent MplStatisticsConfig rows: it reads one agent's row or all of them
 * and inserts new ones. It also has narrow updates by agent id for the lock flag, the enabled flag
 * and the last processing date, each returning the affected row count.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsConfig;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MplStatisticsConfigMapper {

    MplStatisticsConfig retrieveMplStatsConfigByAgentId(String agentId);

    List<MplStatisticsConfig> retrieveMplStatsForAllAgentsAndOrganizations();

    int insert(MplStatisticsConfig mplStatisticsConfig);

    int updateLock(boolean locked, String agentId);

    int updateEnabledByAgentId(boolean enabled, String agentId);

    int updateLastProcessingDate(LocalDateTime lastProcessingDate, String agentId);
}
