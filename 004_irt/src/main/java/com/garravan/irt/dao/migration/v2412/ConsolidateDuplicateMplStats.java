/*
 * Merges MplStatistics rows that share a grouping key into one row with summed counters.
 * processForOrganization reads the execution times of the 2411 changelog entries. It skips the
 * organization when there are none, or when the earliest is at most five minutes old; otherwise it
 * starts from the first day of that month in UTC. For each CPI agent it calls
 * retrieveAndConsolidateStats once per time unit, for each edge integration cell runtime and once
 * with no runtime. That method loads the rows, and consolidateDuplicates deletes each group of two
 * or more and inserts the sum from createConsolidatedStatistics.
 */
package com.garravan.irt.dao.migration.v2412;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TimeUnit;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsDao;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

/*
    Removes duplicate MplStatistics entries created before changeset 2411 was installed.
    Two MplStatistics objects are considered duplicates if they share 'iflowName', 'timeUnit', 'agentId', 'receiver', 'sender',
    'dateRangeFrom' and (except for YEARLY) 'dateRangeTo'.
    In case of duplicates, a row will be inserted with the consolidated values for 'success', 'failed', 'other', 'retry'
    and 'aggregatedComputationTime'.
 */
@Service
@Slf4j
public class ConsolidateDuplicateMplStats extends DataMigration {

    private static final String PROPERTY_NAME = "consolidationOfDuplicateMplStatsIsCompleted";
    /**
     * Age limit for the earliest 2411 changeset execution; an execution inside this window,
     * including one exactly five minutes old, makes the organization be skipped.
     */
    private static final Duration TIME_WINDOW = Duration.ofMinutes(5);
    /**
     * Every agent and runtime pass queries each of these five units separately.
     */
    private static final List<TimeUnit> TIME_UNITS = List.of(TimeUnit.HOURLY, TimeUnit.DAILY, TimeUnit.WEEKLY, TimeUnit.MONTHLY, TimeUnit.YEARLY);

    private final MplStatisticsDao mplStatisticsDao;
    private final ChangeLogMapper changeLogMapper;
    private final AgentDao agentDao;

    public ConsolidateDuplicateMplStats(PlatformTransactionManager platformTransactionManager,
                                        OrganizationDao organizationDao,
                                        PropertyDao propertyDao,
                                        @Value("${irt.deployment-type}") String deploymentType,
                                        MplStatisticsDao mplStatisticsDao,
                                        ChangeLogMapper changeLogMapper,
                                        AgentDao agentDao) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.mplStatisticsDao = mplStatisticsDao;
        this.changeLogMapper = changeLogMapper;
        this.agentDao = agentDao;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        // The mapper query takes no organization, so every call of this method receives the same
        // entries.
        List<ChangeLogEntry> changeLogEntries = changeLogMapper.getChangeLogEntries();
        log.debug("retrieved changeLogEntries: {}", changeLogEntries);

        if (changeLogEntries.isEmpty()) {
            log.info("no changeLogEntries found for organization {}", organizationId);
            return;
        }

        // Entries with a null execution time are ignored; if all are null, the empty Optional
        // makes the method return below without touching any statistics.
        Optional<Date> optionalEarliestDate = changeLogEntries.stream()
            .map(ChangeLogEntry::getDateexecuted)
            .filter(Objects::nonNull)
            .min(Date::compareTo);

        if (optionalEarliestDate.isEmpty()) {
            return;
        }

        Instant earliestInstant = optionalEarliestDate.get().toInstant();
        Instant currentInstant = Instant.now(Clock.systemUTC());
        Duration timeDifference = Duration.between(earliestInstant, currentInstant);
        // compareTo returns zero or less when the elapsed time is at most five minutes, so an
        // execution three minutes ago returns here.
        if (timeDifference.compareTo(TIME_WINDOW) <= 0) {
            log.info(
                "changeset 2411 is installed within the last 5 minutes; skipping duplication checks for organization {}",
                organizationId
            );
            return;
        }

        LocalDateTime earliestLocalDateTime = earliestInstant.atZone(ZoneOffset.UTC).toLocalDateTime();
        // Truncating to the month start widens the range, so an earliest execution on the 17th at
        // 14:32 UTC yields the 1st of that month at 00:00.
        LocalDateTime dateFrom = earliestLocalDateTime.withDayOfMonth(1).with(LocalTime.MIN); // first day of month, 00:00:00.000000

        log.info("processing MplStatistics from {} UTC for organization {}", dateFrom, organizationId);

        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);

        if (agents.isEmpty()) {
            log.info("No agents found for organization {}", organizationId);
            return;
        }

        // Consolidate MplStatistics based on agents and runtimes
        for (Agent agent : agents) {
            // Consolidate MplStatistics for each integration cell setting
            if (CollectionUtils.isNotEmpty(agent.getDeserializedAdditionalData().getEdgeIntegrationCellSettings())) {
                // An agent with two edge integration cell settings gets two runtime passes here
                // plus the runtime-less pass below, which makes 15 queries over the five time
                // units.
                for (Agent.EdgeIntegrationCellSettings edgeIntegrationCellSettings : agent.getDeserializedAdditionalData().getEdgeIntegrationCellSettings()) {
                    TIME_UNITS.forEach(timeUnit ->
                        retrieveAndConsolidateStats(dateFrom, agent.getId(), edgeIntegrationCellSettings.getRuntimeLocationId(), timeUnit, batchMode)
                    );
                }
            }
            // Consolidate MplStatistics for agent without runtimeLocationId
            TIME_UNITS.forEach(timeUnit ->
                retrieveAndConsolidateStats(dateFrom, agent.getId(), null, timeUnit, batchMode)
            );
        }
        log.info("consolidation of duplicate MplStatistics completed for organization {}", organizationId);
    }

    /**
     * Loads the rows of one agent, runtime and unit from the start date on and hands them to
     * consolidateDuplicates when any are found; a null runtimeLocationId is passed straight to the
     * DAO.
     */
    private void retrieveAndConsolidateStats(LocalDateTime dateFrom, String agentId, String runtimeLocationId, TimeUnit timeUnit, boolean batchMode) {
        LocalDateTime firstDateOfYear = dateFrom.withDayOfYear(1).withHour(0).withMinute(0).withSecond(0).withNano(0);
        // YEARLY rows are loaded from 1 January 00:00 of dateFrom's year, so a start in the fifth
        // month moves back four months; other units keep dateFrom.
        LocalDateTime finalizedDateFrom = timeUnit.equals(TimeUnit.YEARLY) ? firstDateOfYear : dateFrom;

        // Retrieve all MplStats for the given agent and runtime
        List<MplStatistics> mplStats = mplStatisticsDao.retrieveMplsStatisticsBetweenSpecificTimeRangeAndByAgentId(
            finalizedDateFrom, null, agentId, runtimeLocationId, timeUnit, batchMode
        );
        if (!mplStats.isEmpty()) {
            consolidateDuplicates(mplStats, timeUnit, batchMode); // here duplicates are searched for and consolidated
        }
    }

    /**
     * Groups the loaded rows by the key from createUniqueKeyFromMplStats and acts only on groups
     * of two or more. A group of one is left untouched, so a pass without duplicates writes
     * nothing.
     */
    private void consolidateDuplicates(
        List<MplStatistics> mplStatisticsList,
        TimeUnit timeUnit,
        boolean batchMode
    ) {
        // Group MplStatistics by their unique key
        Map<String, List<MplStatistics>> groupedByKey = mplStatisticsList.stream()
            .collect(Collectors.groupingBy(createUniqueKeyFromMplStats(timeUnit)));

        // Process groups with duplicates
        for (Map.Entry<String, List<MplStatistics>> entry : groupedByKey.entrySet()) {
            List<MplStatistics> duplicates = entry.getValue();
            if (duplicates.size() > 1) {
                log.debug("found {} duplicates for key {}", duplicates.size(), entry.getKey());

                // The sum is built from the in-memory rows before any delete, so it does not
                // depend on what remains in the store.
                MplStatistics consolidatedMplStatistics = createConsolidatedStatistics(duplicates);
                log.debug("consolidatedMplStatistics={}", consolidatedMplStatistics);

                // Delete duplicates
                duplicates.forEach(duplicate -> {
                    // Each duplicate is deleted by its id, and afterwards one consolidated row is
                    // inserted; for example, three rows with success 4, 2 and 1 become one row
                    // with success 7.
                    mplStatisticsDao.deleteById(duplicate.getId(), batchMode);
                    log.debug("deleted duplicate MplStatistics {}", duplicate);
                });

                // Insert consolidated stats
                mplStatisticsDao.insert(consolidatedMplStatistics, batchMode);
                log.debug("inserted consolidated mplStatistics for key {}", entry.getKey());
            }
        }
    }

    /**
     * Creates a consolidated MplStatistics from duplicates by summing aggregated fields.
     */
    protected static MplStatistics createConsolidatedStatistics(List<MplStatistics> mplStatisticsDuplicates) {
        // consolidateDuplicates only passes groups of two or more, so this null result is never
        // reached from there.
        if (mplStatisticsDuplicates.isEmpty()) {
            return null;
        }

        // Identifying fields come from the first row of the group. Because they form the grouping
        // key, they agree across the group, except for runtime and, for YEARLY, dateRangeTo, which
        // are not part of the key.
        MplStatistics reference = mplStatisticsDuplicates.get(0);
        int totalSuccess = mplStatisticsDuplicates.stream().mapToInt(MplStatistics::getSuccess).sum();
        int totalFailed = mplStatisticsDuplicates.stream().mapToInt(MplStatistics::getFailed).sum();
        int totalOther = mplStatisticsDuplicates.stream().mapToInt(MplStatistics::getOther).sum();
        int totalRetry = mplStatisticsDuplicates.stream().mapToInt(MplStatistics::getRetry).sum();
        int totalComputationTime = mplStatisticsDuplicates.stream().mapToInt(MplStatistics::getAggregatedComputationTime).sum();

        // A fresh object is filled rather than the reference edited, and no id is copied from the
        // duplicates.
        MplStatistics consolidated = new MplStatistics();
        consolidated.setTimeUnit(reference.getTimeUnit());
        consolidated.setDateRangeFrom(reference.getDateRangeFrom());
        consolidated.setDateRangeTo(reference.getDateRangeTo());
        consolidated.setAgentId(reference.getAgentId());
        consolidated.setIflowName(reference.getIflowName());
        consolidated.setSender(reference.getSender());
        consolidated.setReceiver(reference.getReceiver());
        consolidated.setRuntime(reference.getRuntime());

        consolidated.setSuccess(totalSuccess);
        consolidated.setFailed(totalFailed);
        consolidated.setOther(totalOther);
        consolidated.setRetry(totalRetry);
        consolidated.setAggregatedComputationTime(totalComputationTime);

        return consolidated;
    }

    /**
     * Builds the grouping key by joining the fields with underscores; String.join writes a null
     * field as the text "null", so rows whose sender is null all share that key part.
     */
    private Function<MplStatistics, String> createUniqueKeyFromMplStats(TimeUnit timeUnit) {
        return mplStatistics -> {
            List<String> keyComponents = new ArrayList<>();

            keyComponents.add(mplStatistics.getIflowName());
            keyComponents.add(mplStatistics.getTimeUnit().toString());
            keyComponents.add(mplStatistics.getAgentId());
            keyComponents.add(mplStatistics.getReceiver());
            keyComponents.add(mplStatistics.getSender());
            keyComponents.add(mplStatistics.getDateRangeFrom().toString());

            // For YEARLY, 'dateRangeTo' is not part of the key
            if (!timeUnit.equals(TimeUnit.YEARLY)) {
                keyComponents.add(mplStatistics.getDateRangeTo().toString());
            }

            // Join the key components with '_'
            return String.join("_", keyComponents);
        };
    }

    @Getter
    @Setter
    @NoArgsConstructor
    public static class ChangeLogEntry {
        private String filename;
        private Date dateexecuted;
    }
}
