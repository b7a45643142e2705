/*
 * Records and lists windows in which an agent's message processing logs could not all be read.
 * Both methods forward the batch flag to AbstractDao to pick the regular or batch mapper.
 */
package com.garravan.irt.cpimessagestatistics.dao.daowrapper;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsGap;
import com.garravan.irt.dao.MplStatisticsGapMapper;
import com.garravan.irt.dao.config.DaoComponent;
import com.garravan.irt.dao.daowrapper.AbstractDao;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MplStatisticsGapDao extends AbstractDao<MplStatisticsGapMapper> {

    public MplStatisticsGapDao(MplStatisticsGapMapper mplStatisticsGapMapper,
                               @Qualifier("batchMplStatisticsGapMapper") MplStatisticsGapMapper batchMplStatisticsGapMapper,
                               SqlSessionFactory sqlSessionFactory) {
        super(mplStatisticsGapMapper, batchMplStatisticsGapMapper, sqlSessionFactory);
    }

    public List<MplStatisticsGap> retrieveMplStatisticsGapBetweenSpecificTimeRangeAndByAgentId(LocalDateTime dateFrom,
                                                                                               LocalDateTime dateTo,
                                                                                               String agentId,
                                                                                               String runtime,
                                                                                               boolean batch) {
        // Gaps carry no time unit, so unlike the statistics query this one takes only agent,
        // runtime and the range.
        return getMapperWithCurrentContext(batch).retrieveMplStatisticsGapBetweenSpecificTimeRangeAndByAgentId(dateFrom, dateTo, agentId, runtime);
    }

    public int insert(MplStatisticsGap mplStatisticsGap, boolean batch) {
        // MplStatisticsProcessor inserts one gap per failed run, spanning the whole window from
        // the previous last processing date to that run's end, even when some batches of the
        // window were read.
        return getMapperWithCurrentContext(batch).insert(mplStatisticsGap);
    }
}
