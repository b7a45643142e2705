/*
 * Stores and reads aggregated message statistics rows per agent, runtime and time unit. Each
 * method passes its batch flag to AbstractDao to choose the regular or batch mapper and returns
 * that mapper's result unchanged.
 */
package com.garravan.irt.cpimessagestatistics.dao.daowrapper;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.enumeration.TimeUnit;
import com.garravan.irt.dao.MplStatisticsMapper;
import com.garravan.irt.dao.config.DaoComponent;
import com.garravan.irt.dao.daowrapper.AbstractDao;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MplStatisticsDao extends AbstractDao<MplStatisticsMapper> {

    public MplStatisticsDao(MplStatisticsMapper mplStatisticsMapper,
                            @Qualifier("batchMplStatisticsMapper") MplStatisticsMapper batchMplStatisticsMapper,
                            SqlSessionFactory sqlSessionFactory) {
        super(mplStatisticsMapper, batchMplStatisticsMapper, sqlSessionFactory);
    }

    /**
     * A null dateTo leaves the range open at the end; a null runtime selects the rows without
     * runtime.
     */
    public List<MplStatistics> retrieveMplsStatisticsBetweenSpecificTimeRangeAndByAgentId(LocalDateTime dateFrom,
                                                                                          LocalDateTime dateTo,
                                                                                          String agentId,
                                                                                          String runtime,
                                                                                          TimeUnit timeUnit,
                                                                                          boolean batch) {
        // MplStatisticsProcessor calls this with the earliest range start and latest range end of
        // the rows it just accumulated for one time unit, then matches the returned rows by
        // period, iflow, sender and receiver; e.g. new hourly rows for 10:00 and 13:00 load stored
        // rows from 10:00 to 14:00.
        return getMapperWithCurrentContext(batch).retrieveMplsStatisticsBetweenSpecificTimeRangeAndByAgentId(dateFrom, dateTo, agentId, runtime, timeUnit);
    }

    public int deleteById(String id, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteById(id);
    }

    public int insert(MplStatistics mplStatistics, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(mplStatistics);
    }

    public MplStatistics retrieveOldestMplStatisticsByAgentId(String agentId, String runtime, TimeUnit timeUnit, boolean batch) {
        return getMapperWithCurrentContext(batch).retrieveOldestMplStatisticsByAgentId(agentId, runtime, timeUnit);
    }

    public int update(MplStatistics mplStatistics, boolean batch) {
        // Writes back a stored row whose counters MplAccumulator.merge has already raised, so the
        // row carries running totals, not just this run's increment.
        return getMapperWithCurrentContext(batch).update(mplStatistics);
    }
}
