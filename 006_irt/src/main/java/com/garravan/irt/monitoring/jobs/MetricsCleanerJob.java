/*
 * Deletes one organization's old metrics when its route calls cleanMetrics, and returns how many
 * rows were removed.
 */
package com.garravan.irt.monitoring.jobs;

import com.garravan.irt.dao.MetricMapper;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Deletes the organization's metrics older than the retention period (route bean of
 * MetricsCleanerRouter).
 */
@Slf4j
@Component("metricsCleanerJob")
public class MetricsCleanerJob {

    private final MetricMapper metricMapper;
    private final int retentionDays;

    /**
     * The retention comes from irt.monitoring.metrics-retention-days and is 30 days when unset.
     */
    public MetricsCleanerJob(MetricMapper metricMapper, @Value("${irt.monitoring.metrics-retention-days:30}") int retentionDays) {
        this.metricMapper = metricMapper;
        this.retentionDays = retentionDays;
    }

    /**
     * organizationId is taken from the Camel message header of that name.
     */
    public int cleanMetrics(@Header("organizationId") String organizationId) {
        // The cutoff is now minus retentionDays; with 30, anything collected more than 30 days
        // before this call is deleted.
        Date collectedBefore = DateUtils.addDays(new Date(), -retentionDays);
        int deleted = metricMapper.deleteCollectedBefore(organizationId, collectedBefore);
        log.debug("{} metrics collected before {} were deleted for organization {}", deleted, collectedBefore, organizationId);
        return deleted;
    }
}
