/*
 * Reads and updates the per-agent statistics configuration that drives each statistics run. Every
 * method forwards its batch flag to AbstractDao, which chooses between the regular mapper and the
 * one qualified as batch, then delegates one call to it; int results are the mapper's row counts,
 * which in batch mode are not real counts until the batch is flushed.
 */
package com.garravan.irt.cpimessagestatistics.dao.daowrapper;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsConfig;
import com.garravan.irt.dao.MplStatisticsConfigMapper;
import com.garravan.irt.dao.config.DaoComponent;
import com.garravan.irt.dao.daowrapper.AbstractDao;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MplStatisticsConfigDao extends AbstractDao<MplStatisticsConfigMapper> {

    public MplStatisticsConfigDao(MplStatisticsConfigMapper mplStatisticsConfigMapper,
                                  @Qualifier("batchMplStatisticsConfigMapper") MplStatisticsConfigMapper batchMplStatisticsConfigMapper,
                                  SqlSessionFactory sqlSessionFactory) {
        super(mplStatisticsConfigMapper, batchMplStatisticsConfigMapper, sqlSessionFactory);
    }

    public MplStatisticsConfig retrieveMplStatsConfigByAgentId(String agentId, boolean batch) {
        // Returns null when the agent has no configuration row; MplStatisticsProcessor treats that
        // as nothing to do.
        return getMapperWithCurrentContext(batch).retrieveMplStatsConfigByAgentId(agentId);
    }

    public List<MplStatisticsConfig> retrieveMplStatsForAllAgentsAndOrganizations(boolean batch) {
        return getMapperWithCurrentContext(batch).retrieveMplStatsForAllAgentsAndOrganizations();
    }

    public int insert(MplStatisticsConfig mplStatisticsConfig, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(mplStatisticsConfig);
    }

    /**
     * True when the agent's config was updated. A batch executor reports no row count until it is
     * flushed, so there any queued update counts as done.
     */
    public boolean updateLock(boolean locked, String agentId, boolean batch) {
        return getMapperWithCurrentContext(batch).updateLock(locked, agentId) != 0;
    }

    public int updateEnabledByAgentId(boolean enabled, String agentId, boolean batch) {
        return getMapperWithCurrentContext(batch).updateEnabledByAgentId(enabled, agentId);
    }

    public int updateLastProcessingDate(LocalDateTime lastProcessingDate, String agentId, boolean batch) {
        // Sets the start of the next statistics window; MplStatisticsProcessor writes its window
        // end here after storing a run's statistics and also when the tenant reports no new logs.
        return getMapperWithCurrentContext(batch).updateLastProcessingDate(lastProcessingDate, agentId);
    }
}
