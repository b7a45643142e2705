/*
 * Keeps a lock flag for each agent and batch mode on the stored MplStatisticsConfig. Callers
 * acquire the flag before processing and release it afterward. Each method runs in a SERIALIZABLE
 * transaction, so the read, the check and the update in acquire happen as one unit.
 */
package com.garravan.irt.cpimessagestatistics.domain.concurrency.locks;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsConfig;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsConfigDao;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
@RequiredArgsConstructor
public class MplLocker {

    private final MplStatisticsConfigDao mplStatisticsConfigDao;

    @Transactional(isolation = Isolation.SERIALIZABLE)
    public boolean tryAcquireLockIfEnabled(Agent agent, boolean batchMode) {
        log.debug("#tryAcquireLockIfEnabled: agent={}, batchMode={}", agent, batchMode);
        MplStatisticsConfig mplStatisticsConfig = mplStatisticsConfigDao.retrieveMplStatsConfigByAgentId(agent.getId(), batchMode);
        // Refuses when no config exists, when the flag is already set, or when the config is
        // disabled.
        if (mplStatisticsConfig == null || mplStatisticsConfig.isLocked() || !mplStatisticsConfig.isEnabled()) {
            return false;
        }
        boolean isLocked = true;
        // The caller learns the outcome from the DAO's update result, not from the earlier check.
        return mplStatisticsConfigDao.updateLock(isLocked, agent.getId(), batchMode);
    }

    @Transactional(isolation = Isolation.SERIALIZABLE)
    public void releaseLock(Agent agent, boolean batchMode) {
        log.debug("#releaseLock: agent={}, batchMode={}", agent, batchMode);
        // Clears the flag without checking who set it or whether the config is enabled.
        mplStatisticsConfigDao.updateLock(false, agent.getId(), batchMode);
    }

}
