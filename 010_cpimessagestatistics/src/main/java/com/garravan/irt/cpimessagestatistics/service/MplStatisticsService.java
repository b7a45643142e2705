/*
 * Collects message processing log statistics for CPI agents on a schedule, and serves the stored
 * statistics back as response objects or as CSV bytes. At startup, when the scheduler is enabled,
 * leftover locks in the statistics configs are cleared and a Camel route is registered whose only
 * step calls collectMplStatisticsForAllOrganizations through the bean named
 * "mplStatisticsService". That method walks the active organizations and their CPI agents and
 * holds a per-agent lock around MplStatisticsProcessor. Most request methods first confirm that
 * the agent belongs to the caller's organization. They then read statistics and gaps for a UTC
 * time range, attach display names from tracked iFlow objects and build the result.
 */
package com.garravan.irt.cpimessagestatistics.service;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.jobs.utils.SchedulerUtils;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsConfig;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsGap;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TimeUnit;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsConfigDao;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsDao;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsGapDao;
import com.garravan.irt.cpimessagestatistics.domain.MplStatisticsProcessor;
import com.garravan.irt.cpimessagestatistics.domain.concurrency.locks.MplLocker;
import com.garravan.irt.cpimessagestatistics.domain.operations.MplAccumulator;
import com.garravan.irt.cpimessagestatistics.domain.operations.MplStatisticsConverter;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsConfigDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsRequestDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsResponse;
import com.garravan.irt.cpimessagestatistics.dto.MplTimeRangeResponse;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.opencsv.CSVWriter;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
@RequiredArgsConstructor
public class MplStatisticsService {

    /**
     * Header row of the statistics section; its nine columns must stay in the same order as the
     * row array built in prepareMplStatisticsAndGapsToCsv.
     */
    private static final String[] HEADERS_MPL_STATISTICS = {
        "IFLOW_NAME",
        "DISPLAYED_NAME",
        "SENDER",
        "RECEIVER",
        "AVG_COMPUTATION_TIME",
        "SUCCESS",
        "FAILED",
        "OTHER",
        "RETRY"
    };
    /**
     * Header row of the optional second CSV section, written only when at least one gap exists.
     */
    private static final String[] HEADERS_MPL_STATISTICS_GAP = {
        "DATE_FROM",
        "DATE_TO"
    };
    /**
     * When false, initialize() returns before clearing locks or registering the route, so no
     * scheduled collection runs.
     */
    @Value("${irt.cpi-message-statistics.scheduler-enabled}")
    private boolean schedulerEnabled;

    private final AgentDao agentDao;
    private final CamelContext camelContext;
    private final OrganizationDao organizationDao;
    private final MplStatisticsDao mplStatisticsDao;
    private final MplStatisticsGapDao mplStatisticsGapDao;
    private final MplStatisticsConfigDao mplStatisticsConfigDao;
    /**
     * Guards each agent so that statistics processing for one agent does not overlap; acquisition
     * and release are paired in collectMplStatisticsForAllOrganizations.
     */
    private final MplLocker mplLocker;
    private final MplStatisticsProcessor mplStatisticsProcessor;
    private final TrackedObjectDao trackedObjectDao;

    /**
     * Entry point of the scheduled route, which reaches it by bean name. It runs in batch mode,
     * and a failure for one agent or one organization is logged and the loop moves on to the next.
     */
    public void collectMplStatisticsForAllOrganizations() {
        boolean batchMode = true;

        List<String> organizationIds = organizationDao.getActiveOrganizationIds();
        for (String organizationId : organizationIds) {
            try {
                AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
                agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));
                // Only agents on the CPI platform are fetched for the organization.
                List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);

                for (Agent agent : agents) {
                    boolean lockAcquired = false;
                    try {
                        // When the lock is not obtained the agent is skipped for this run and
                        // nothing is released for it.
                        if (mplLocker.tryAcquireLockIfEnabled(agent, batchMode)) {
                            lockAcquired = true;
                            mplStatisticsProcessor.processMplStatisticsPerAgent(agent, batchMode);
                        }
                    } catch (Exception e) {
                        // Only the exception message is logged, not the stack trace.
                        log.error("Error processing agent with ID {}: {}", agent.getSystemId(), e.getMessage());
                    } finally {
                        // The flag ensures that only a lock this call actually took is released,
                        // even when processing throws.
                        if (lockAcquired) {
                            mplLocker.releaseLock(agent, batchMode);
                        }
                    }
                }
            } catch (Exception e) {
                log.error("Error processing organization with ID {}: {}", organizationId, e.getMessage());
            }
        }
    }

    /**
     * The existing route is removed first so that a second call does not register the same route
     * id twice. A failure in addRoutes is only logged, but cancelScheduling throws
     * ApplicationException, which propagates to the caller.
     */
    public void initializeMPLStatisticsRouter() {
        cancelScheduling();
        try {
            camelContext.addRoutes(createMessageProcessingLogsStatisticsRouter());
        } catch (Exception e) {
            log.error("Cannot create MPL router: ", e);
        }
    }

    /**
     * Builds the on-screen overview: statistics for the range, display names, gaps, and a flag
     * saying whether any gap exists.
     */
    @Transactional
    public MplStatisticsResponse createMessageProcessingLogsStatisticsOverview(MplStatisticsRequestDto mplStatisticsRequestDto, String organizationId, boolean batchMode) {
        log.debug("#createMessageProcessingLogsStatisticsOverview: mplStatisticsRequest={}, organizationId={}, batchMode={}", mplStatisticsRequestDto, organizationId, batchMode);

        // Throws ApplicationException before any statistics are read when the agent is not in this
        // organization.
        checkIfAgentBelongsToOrganization(mplStatisticsRequestDto.getAgentId(), organizationId, batchMode);
        List<MplStatistics> existingMplStatistics = retrieveMessageLogsForSpecificTimeRange(mplStatisticsRequestDto, batchMode);

        List<MplStatisticsDto> mplStatisticsDtos = new ArrayList<>();
        // An empty or null result leaves the empty list, which still goes through the display-name
        // lookup with an empty name set.
        if (CollectionUtils.isNotEmpty(existingMplStatistics)) {
            mplStatisticsDtos = MplStatisticsConverter.mapMplStatisticsToMplStatisticsDto(existingMplStatistics);
        }
        enhanceMplStatisticsDtosWithDisplayName(mplStatisticsDtos, mplStatisticsRequestDto.getAgentId(), organizationId);

        // The request Dates are turned into UTC LocalDateTime values the same way
        // retrieveMessageLogsForSpecificTimeRange does, so statistics and gaps cover the same
        // range.
        List<MplStatisticsGap> mplStatisticsGaps = mplStatisticsGapDao.retrieveMplStatisticsGapBetweenSpecificTimeRangeAndByAgentId(
            LocalDateTime.ofInstant(mplStatisticsRequestDto.getDateFrom().toInstant(), ZoneId.of("UTC")),
            LocalDateTime.ofInstant(mplStatisticsRequestDto.getDateTo().toInstant(), ZoneId.of("UTC")),
            mplStatisticsRequestDto.getAgentId(),
            mplStatisticsRequestDto.getRuntime(),
            batchMode
        );
        // The third argument is true exactly when the gap list is non-empty.
        return new MplStatisticsResponse(
            mplStatisticsDtos,
            MplStatisticsConverter.mapMplStatisticsGapToMplStatisticsGapDto(mplStatisticsGaps),
            CollectionUtils.isNotEmpty(mplStatisticsGaps)
        );
    }

    /**
     * Same ownership check and range queries as the overview, but the result is rendered as UTF-8
     * CSV bytes by prepareMplStatisticsAndGapsToCsv.
     */
    @Transactional
    public byte[] createCsvReport(MplStatisticsRequestDto mplStatisticsRequestDto, String organizationId, boolean batchMode) throws IOException {
        log.debug("#createCsvReport: mplStatisticsRequest={}, organizationId={}, batchMode={}", mplStatisticsRequestDto, organizationId, batchMode);

        checkIfAgentBelongsToOrganization(mplStatisticsRequestDto.getAgentId(), organizationId, batchMode);
        List<MplStatistics> existingMplStatistics = retrieveMessageLogsForSpecificTimeRange(mplStatisticsRequestDto, batchMode);

        List<MplStatisticsGap> mplStatisticsGaps = mplStatisticsGapDao.retrieveMplStatisticsGapBetweenSpecificTimeRangeAndByAgentId(
            LocalDateTime.ofInstant(mplStatisticsRequestDto.getDateFrom().toInstant(), ZoneId.of("UTC")),
            LocalDateTime.ofInstant(mplStatisticsRequestDto.getDateTo().toInstant(), ZoneId.of("UTC")),
            mplStatisticsRequestDto.getAgentId(),
            mplStatisticsRequestDto.getRuntime(),
            batchMode
        );
        return prepareMplStatisticsAndGapsToCsv(existingMplStatistics, mplStatisticsGaps, mplStatisticsRequestDto.getAgentId(), organizationId);
    }

    /**
     * Does not check agent ownership itself, so callers such as createCsvReport must do that
     * first. Output is the statistics section followed, only when gaps exist, by a blank line, a
     * "TIME GAPS" title, the gap header and one row per gap.
     */
    public byte[] prepareMplStatisticsAndGapsToCsv(List<MplStatistics> mplStatistics,
                                                   List<MplStatisticsGap> mplStatisticsGaps,
                                                   String agentId,
                                                   String organizationId) throws IOException {
        log.debug("#prepareMplStatisticsAndGapsToCsv: mplStatistics={}, mplStatisticsGaps={}", mplStatistics, mplStatisticsGaps);

        StringWriter stringWriter = new StringWriter();
        // Fields are separated by ';', no quote character is written, '|' is the escape character
        // and rows end with "\n".
        try (CSVWriter csvWriter = new CSVWriter(
            stringWriter, ';', CSVWriter.NO_QUOTE_CHARACTER, '|', "\n"
        )) {

            // Display names are filled into these DTOs in place before the rows are written.
            List<MplStatisticsDto> mplStatisticsDtos = MplStatisticsConverter.mapMplStatisticsToMplStatisticsDto(mplStatistics);
            enhanceMplStatisticsDtosWithDisplayName(mplStatisticsDtos, agentId, organizationId);

            csvWriter.writeNext(HEADERS_MPL_STATISTICS);
            for (MplStatisticsDto mplStatisticsDto : mplStatisticsDtos) {
                // Gives "N/A" for rows with no counted operations, otherwise the mean formatted to
                // two decimals.
                String avgComputationTime = createAvgComputationTime(mplStatisticsDto);

                // Row order matches HEADERS_MPL_STATISTICS; counts are written as plain integers.
                String[] mplStatstData = new String[]{
                    mplStatisticsDto.getIflowName(),
                    mplStatisticsDto.getDisplayedName(),
                    mplStatisticsDto.getSender(),
                    mplStatisticsDto.getReceiver(),
                    avgComputationTime,
                    String.valueOf(mplStatisticsDto.getSuccess()),
                    String.valueOf(mplStatisticsDto.getFailed()),
                    String.valueOf(mplStatisticsDto.getOther()),
                    String.valueOf(mplStatisticsDto.getRetry())
                };

                csvWriter.writeNext(mplStatstData);
            }

            // Without gaps the output holds only the header and the statistics rows.
            if (CollectionUtils.isEmpty(mplStatisticsGaps)) {
                return stringWriter.toString().getBytes(StandardCharsets.UTF_8);
            }

            // Because no quote character is used, a row holding one empty string comes out as an
            // empty line between the two sections.
            csvWriter.writeNext(new String[]{""});
            csvWriter.writeNext(new String[]{"TIME GAPS"});
            csvWriter.writeNext(HEADERS_MPL_STATISTICS_GAP);

            for (MplStatisticsGap mplStatisticsGap : mplStatisticsGaps) {
                String[] mplStatisticsGapsData = new String[]{
                    Date.from(mplStatisticsGap.getDateFrom().toInstant(ZoneOffset.UTC)).toString(),
                    Date.from(mplStatisticsGap.getDateTo().toInstant(ZoneOffset.UTC)).toString()
                };
                csvWriter.writeNext(mplStatisticsGapsData);
            }
        }

        return stringWriter.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds the choosable time ranges for the agent's filter, with the yearly intervals reaching
     * back to the oldest yearly statistic of the given runtime.
     */
    public MplTimeRangeResponse getTimestampsFilter(String agentId, String runtime, String organizationId, boolean batchMode) {
        log.debug("#getTimestampsFilter: agentId={}, organizationId={}, batchMode={}", agentId, organizationId, batchMode);

        checkIfAgentBelongsToOrganization(agentId, organizationId, batchMode);
        MplStatistics mplStatistics = mplStatisticsDao.retrieveOldestMplStatisticsByAgentId(agentId, runtime, TimeUnit.YEARLY, batchMode);

        // When there is no yearly statistic, or it has no start date, the current UTC time is
        // used, so the yearly part starts from now.
        LocalDateTime oldestMplStatistics = (mplStatistics != null && mplStatistics.getDateRangeFrom() != null) ? mplStatistics.getDateRangeFrom() : LocalDateTime.now(Clock.systemUTC());
        MplTimeRangeResponse mplTimeRangeResponse = new MplTimeRangeResponse();

        // Hourly, daily, weekly and monthly ranges come from fixed generators; only the yearly
        // intervals depend on stored data.
        MplAccumulator mplAccumulator = new MplAccumulator(
            MplAccumulator.generateHourlyUnitRangeForTimestampsFilter(),
            MplAccumulator.generateDailyUnitRangeForTimestampsFilter(),
            MplAccumulator.generateWeeklyUnitRangeForTimestampsFilter(),
            MplAccumulator.generateMonthlyUnitRangeForTimeStampsFilter(),
            MplAccumulator.generateIntervalsFromYearToNowForFilter(oldestMplStatistics)
        );

        mplTimeRangeResponse.setMplStatisticsTimeUnits(mplAccumulator.createTimestampsFilter());

        return mplTimeRangeResponse;
    }

    /**
     * Returns null rather than throwing when the agent passes the ownership check but has no
     * statistics config yet.
     */
    public MplStatisticsConfigDto getMplStatisticsConfig(String agentId, String organizationId, boolean batchMode) {
        log.debug("#getMplStatisticsConfig: agentId={}, organizationId={}, batchMode={}", agentId, organizationId, batchMode);

        checkIfAgentBelongsToOrganization(agentId, organizationId, batchMode);
        MplStatisticsConfig mplStatisticsConfig = mplStatisticsConfigDao.retrieveMplStatsConfigByAgentId(agentId, batchMode);

        if (Optional.ofNullable(mplStatisticsConfig).isEmpty()) {
            return null;
        }
        return createMplStatisticsConfig(mplStatisticsConfig);
    }

    /**
     * Only the enabled flag is changed; lock state and last processing date are left as stored.
     */
    public void updateEnabledStatisticsConfig(boolean enabled, String agentId, String organizationId, boolean batchMode) {
        log.debug("#updateEnabledStatisticsConfig: enabled={}, agentId={}, organizationId={}, batchMode={}", enabled, agentId, organizationId, batchMode);

        checkIfAgentBelongsToOrganization(agentId, organizationId, batchMode);
        mplStatisticsConfigDao.updateEnabledByAgentId(enabled, agentId, batchMode);
    }

    /**
     * Uses the JVM default zone, unlike the UTC conversions elsewhere in this class. The result
     * has the form message-statistics-overview-yyyyMMdd-HHmmss, with no file extension added here.
     */
    public String createCsvFileName() {
        LocalDateTime now = LocalDateTime.now();

        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HHmmss");

        String datePart = now.format(dateFormatter);
        String timePart = now.format(timeFormatter);

        return String.format("message-statistics-overview-%s-%s", datePart, timePart);
    }

    /**
     * Retry is not part of the divisor. For example, an aggregated time of 1500 with success 2,
     * failed 1 and other 0 gives 1500 / 3 = "500.00". String.format uses the default locale, so
     * the decimal separator can be a comma.
     */
    private String createAvgComputationTime(MplStatisticsDto mplStatisticsDto) {
        int totalOperations = mplStatisticsDto.getSuccess() + mplStatisticsDto.getFailed() + mplStatisticsDto.getOther();
        // Returning early avoids dividing by zero, which with double arithmetic would print NaN or
        // Infinity.
        if (totalOperations == 0) {
            return "N/A";
        }
        double average = mplStatisticsDto.getAggregatedComputationTime() / (double) totalOperations;
        return String.format("%.2f", average);
    }

    /**
     * Copies the config entity into its DTO, converting the last processing date through
     * MplStatisticsConverter.toDate.
     */
    private MplStatisticsConfigDto createMplStatisticsConfig(MplStatisticsConfig mplStatistics) {
        MplStatisticsConfigDto mplStatisticsConfigDto = new MplStatisticsConfigDto();

        mplStatisticsConfigDto.setEnabled(mplStatistics.isEnabled());
        mplStatisticsConfigDto.setLocked(mplStatistics.isLocked());
        mplStatisticsConfigDto.setAgentId(mplStatistics.getAgentId());
        mplStatisticsConfigDto.setLastProcessingDate(MplStatisticsConverter.toDate(mplStatistics.getLastProcessingDate()));
        mplStatisticsConfigDto.setRuntime(mplStatistics.getRuntime());

        return mplStatisticsConfigDto;
    }

    /**
     * A new config starts enabled and unlocked; runtime and last processing date are not set here.
     */
    public void createStatisticsConfig(String agentId, boolean batchMode) {
        MplStatisticsConfig mplStatisticsConfig = new MplStatisticsConfig();

        mplStatisticsConfig.setAgentId(agentId);
        mplStatisticsConfig.setEnabled(true);
        mplStatisticsConfig.setLocked(false);

        mplStatisticsConfigDao.insert(mplStatisticsConfig, batchMode);
    }

    /**
     * The lookup is by both ids, so an agent that exists in another organization is rejected with
     * the same "Cannot find agent" error as a missing one.
     */
    private void checkIfAgentBelongsToOrganization(String agentId, String organizationId, boolean batchMode) {
        Agent targetAgent = agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);

        if (targetAgent == null) {
            throw new ApplicationException(String.format("Cannot find agent with id %s", agentId));
        }
    }

    /**
     * Queries tracked objects once for all distinct iFlow names, restricted to this agent, the
     * CPI_IFLOW type and the last objects, and then writes the display names into the given DTOs
     * in place.
     */
    private void enhanceMplStatisticsDtosWithDisplayName(List<MplStatisticsDto> mplStatisticsDtos, String agentId, String organizationId) {
        Set<String> iFlowNames = mplStatisticsDtos.stream()
            .map(MplStatisticsDto::getIflowName)
            .collect(Collectors.toSet());

        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(organizationId);
        trackedObjectSearchCriteria.setAgentId(agentId);
        trackedObjectSearchCriteria.setObjectNames(new ArrayList<>(iFlowNames));
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(TrackedObjectType.CPI_IFLOW));
        trackedObjectSearchCriteria.setIsLastObjects(true);

        // Collectors.toMap throws IllegalStateException if two tracked objects share a name.
        // Tracked objects without a displayed name are skipped, so their DTOs get null.
        Map<String, String> nameToDisplayName = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria).stream()
            .filter(trackedObject -> trackedObject.getDisplayedName() != null)
            .collect(Collectors.toMap(TrackedObject::getName, TrackedObject::getDisplayedName));

        // Each DTO is overwritten, so a name with no match ends up with a null display name even
        // if one was set before.
        mplStatisticsDtos.forEach(mplStatisticsDto -> {
            String displayName = nameToDisplayName.get(mplStatisticsDto.getIflowName());
            mplStatisticsDto.setDisplayedName(displayName);
        });
    }

    /**
     * Runs once after the bean is built and injected. Any failure is logged and swallowed, so the
     * application still starts, but no collection route is then registered.
     */
    @PostConstruct
    private void initialize() {
        try {
            if (!schedulerEnabled) {
                return;
            }
            // Startup uses non-batch DAO calls, whereas the scheduled collection uses batch mode.
            boolean batchMode = false;
            // release locks that may have been left set by a previous run
            List<MplStatisticsConfig> mplStatisticsConfigs = mplStatisticsConfigDao.retrieveMplStatsForAllAgentsAndOrganizations(batchMode);
            // Only configs still marked locked are updated, one updateLock call per agent.
            List<MplStatisticsConfig> mplStatisticsConfigsWithNotDefaultLock = mplStatisticsConfigs.stream().filter(MplStatisticsConfig::isLocked).toList();
            mplStatisticsConfigsWithNotDefaultLock
                .forEach(mplStatsConfig -> mplStatisticsConfigDao.updateLock(false, mplStatsConfig.getAgentId(), batchMode));
            // Called after the locks are cleared, so the first scheduled run does not skip agents
            // because of stale locks.
            initializeMPLStatisticsRouter();
        } catch (Exception e) {
            log.error("Cannot initialize Mpl Scheduler Route  {}", e.getMessage());
        }
    }

    /**
     * Both request Dates are converted to UTC LocalDateTime, and the request's time unit selects
     * which granularity of stored statistics is returned.
     */
    private List<MplStatistics> retrieveMessageLogsForSpecificTimeRange(MplStatisticsRequestDto mplStatisticsRequestDto, boolean batchMode) {
        LocalDateTime dateFrom = mplStatisticsRequestDto.getDateFrom().toInstant().atZone(ZoneOffset.UTC).toLocalDateTime();
        LocalDateTime dateTo = mplStatisticsRequestDto.getDateTo().toInstant().atZone(ZoneOffset.UTC).toLocalDateTime();
        return mplStatisticsDao.retrieveMplsStatisticsBetweenSpecificTimeRangeAndByAgentId(dateFrom, dateTo, mplStatisticsRequestDto.getAgentId(), mplStatisticsRequestDto.getRuntime(), mplStatisticsRequestDto.getTimeUnit(), batchMode);
    }

    /**
     * The route id, source channel and startup order all come from MPL_STATS_CONFIG_ROUTE, which
     * cancelScheduling also uses to find and remove the route.
     */
    private RouteBuilder createMessageProcessingLogsStatisticsRouter() {
        return new RouteBuilder() {

            @Override
            public void configure() {
                from(MplStatisticsConstants.CoreRoutes.MPL_STATS_CONFIG_ROUTE.sourceChannel)
                    .routeId(MplStatisticsConstants.CoreRoutes.MPL_STATS_CONFIG_ROUTE.routeId)
                    .startupOrder(MplStatisticsConstants.CoreRoutes.MPL_STATS_CONFIG_ROUTE.order)
                    .log(LoggingLevel.DEBUG, log, "Start cpi statistics storing")
                    .bean("mplStatisticsService", "collectMplStatisticsForAllOrganizations")
                    .end();
            }
        };
    }

    /**
     * Does nothing when the route is not registered. Otherwise it purges the route's queue, stops
     * the route with a 60-second timeout and removes it. A false result from removeRoute becomes
     * an IllegalStateException, which the generic catch wraps in ApplicationException.
     */
    private void cancelScheduling() {
        try {
            String routeId = MplStatisticsConstants.CoreRoutes.MPL_STATS_CONFIG_ROUTE.routeId;
            if (camelContext.getRoute(routeId) == null) {
                log.debug("Route with id {} doesn't exist", routeId);
                return;
            }

            SchedulerUtils.purgeQueue(camelContext, camelContext.getEndpointRegistry(), MplStatisticsConstants.CoreRoutes.MPL_STATS_CONFIG_ROUTE.routeId);
            camelContext.getRouteController().stopRoute(routeId, 60, java.util.concurrent.TimeUnit.SECONDS);
            if (!camelContext.removeRoute(routeId)) {
                throw new IllegalStateException(String.format("Couldn't remove route %s.", routeId));
            }
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before wrapping, so code further up the thread can
            // still see the interruption.
            Thread.currentThread().interrupt();
            log.error("InterruptedException occurred while canceling scheduling", ex);
            throw new ApplicationException("InterruptedException occurred while canceling scheduling", ex);
        } catch (Exception ex) {
            throw new ApplicationException("Error occurred while cancelling scheduling: " + ex.getMessage(), ex);
        }
    }

}
