/*
 * Turns message processing logs into statistics rows and builds the time ranges offered per time
 * unit. accumulate groups logs by the UTC period their end time falls in plus iflow, sender and
 * receiver, using startOfPeriod and endOfPeriod for the range and buildKey for grouping;
 * MplStatisticsProcessor then matches these rows to stored ones with the same buildKey and
 * combines them with merge. The static generate methods compute intervals reaching back a fixed
 * number of periods from now, and an instance holds one interval per time unit so
 * createTimestampsFilter can pair each with its unit.
 */
package com.garravan.irt.cpimessagestatistics.domain.operations;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.enumeration.TimeUnit;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsIntervalDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsTimeUnit;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Sums message processing logs into statistics per time unit period (UTC), iflow, sender and
 * receiver, and builds the time ranges offered for each time unit. Weeks start on Monday.
 */
@Getter
@AllArgsConstructor
public class MplAccumulator {

    /**
     * Number of periods each filter offers, counting the period that contains now.
     */
    static final int HOURS_IN_FILTER = 24;
    static final int DAYS_IN_FILTER = 31;
    static final int WEEKS_IN_FILTER = 12;
    static final int MONTHS_IN_FILTER = 12;

    private final MplStatisticsIntervalDto hourlyInterval;
    private final MplStatisticsIntervalDto dailyInterval;
    private final MplStatisticsIntervalDto weeklyInterval;
    private final MplStatisticsIntervalDto monthlyInterval;
    private final MplStatisticsIntervalDto yearlyInterval;

    public List<MplStatisticsTimeUnit> createTimestampsFilter() {
        List<MplStatisticsTimeUnit> mplStatisticsTimeUnits = new ArrayList<>();
        mplStatisticsTimeUnits.add(createTimeUnit(TimeUnit.HOURLY, hourlyInterval));
        mplStatisticsTimeUnits.add(createTimeUnit(TimeUnit.DAILY, dailyInterval));
        mplStatisticsTimeUnits.add(createTimeUnit(TimeUnit.WEEKLY, weeklyInterval));
        mplStatisticsTimeUnits.add(createTimeUnit(TimeUnit.MONTHLY, monthlyInterval));
        mplStatisticsTimeUnits.add(createTimeUnit(TimeUnit.YEARLY, yearlyInterval));
        return mplStatisticsTimeUnits;
    }

    public static MplStatisticsIntervalDto generateHourlyUnitRangeForTimestampsFilter() {
        // With now at 15:40 the start is 15:40 minus 23 hours, truncated to 16:00 of the previous
        // day, and the end is 16:00 today, giving exactly 24 hourly periods.
        return generateInterval(TimeUnit.HOURLY, now().minusHours(HOURS_IN_FILTER - 1L));
    }

    public static MplStatisticsIntervalDto generateDailyUnitRangeForTimestampsFilter() {
        // Thirty-one days including today; the range ends at the start of tomorrow in UTC.
        return generateInterval(TimeUnit.DAILY, now().minusDays(DAYS_IN_FILTER - 1L));
    }

    public static MplStatisticsIntervalDto generateWeeklyUnitRangeForTimestampsFilter() {
        // Both ends align to Mondays: twelve weeks ending with the exclusive end of the current
        // week.
        return generateInterval(TimeUnit.WEEKLY, now().minusWeeks(WEEKS_IN_FILTER - 1L));
    }

    public static MplStatisticsIntervalDto generateMonthlyUnitRangeForTimeStampsFilter() {
        return generateInterval(TimeUnit.MONTHLY, now().minusMonths(MONTHS_IN_FILTER - 1L));
    }

    /**
     * From the start of the year of the oldest statistics to the end of the current year.
     */
    public static MplStatisticsIntervalDto generateIntervalsFromYearToNowForFilter(LocalDateTime oldestMplStatistics) {
        // oldestMplStatistics must not be null, since startOfPeriod truncates it; the current
        // year's end is the start of next year.
        return generateInterval(TimeUnit.YEARLY, oldestMplStatistics);
    }

    public static LocalDateTime startOfPeriod(TimeUnit timeUnit, LocalDateTime dateTime) {
        // Every unit except hourly builds on midnight; e.g. a Wednesday 14:30 gives that Wednesday
        // 00:00 for DAILY and the preceding Monday 00:00 for WEEKLY, while a Monday maps to
        // itself.
        LocalDateTime startOfDay = dateTime.truncatedTo(ChronoUnit.DAYS);
        return switch (timeUnit) {
            case HOURLY -> dateTime.truncatedTo(ChronoUnit.HOURS);
            case DAILY -> startOfDay;
            case WEEKLY -> startOfDay.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case MONTHLY -> startOfDay.withDayOfMonth(1);
            case YEARLY -> startOfDay.withDayOfYear(1);
        };
    }

    /**
     * The exclusive end of the period that starts at periodStart.
     */
    public static LocalDateTime endOfPeriod(TimeUnit timeUnit, LocalDateTime periodStart) {
        // Callers pass a period start, so for MONTHLY the day is always 1 and plusMonths never
        // clamps to a shorter month's last day.
        return switch (timeUnit) {
            case HOURLY -> periodStart.plusHours(1);
            case DAILY -> periodStart.plusDays(1);
            case WEEKLY -> periodStart.plusWeeks(1);
            case MONTHLY -> periodStart.plusMonths(1);
            case YEARLY -> periodStart.plusYears(1);
        };
    }

    /**
     * Logs without an end time are skipped. COMPLETED counts as success, FAILED and ESCALATED as
     * failed, RETRY as retry and any other status as other. The processing time (end - start, in
     * milliseconds) of every log except retries is added to the aggregated computation time.
     */
    public static List<MplStatistics> accumulate(Collection<MessageProcessingLog> messageProcessingLogs,
                                                 TimeUnit timeUnit,
                                                 String agentId,
                                                 String runtime) {
        // LinkedHashMap keeps groups in the order their first log appears, so the result follows
        // the input order.
        Map<List<Object>, MplStatistics> keyToMplStatistics = new LinkedHashMap<>();
        for (MessageProcessingLog messageProcessingLog : messageProcessingLogs) {
            if (messageProcessingLog.getLogEnd() == null) {
                continue;
            }
            // The period comes from the end time, so a log running 09:58 to 10:03 is counted in
            // the 10:00 hour.
            LocalDateTime periodStart = startOfPeriod(timeUnit, MplStatisticsConverter.toUtcLocalDateTime(messageProcessingLog.getLogEnd()));
            // Keys built with Arrays.asList compare element by element and accept nulls, so logs
            // with a null sender or receiver still group together.
            MplStatistics mplStatistics = keyToMplStatistics.computeIfAbsent(
                buildKey(periodStart, messageProcessingLog.getIntegrationFlowName(), messageProcessingLog.getSender(), messageProcessingLog.getReceiver()),
                key -> new MplStatistics(timeUnit, periodStart, endOfPeriod(timeUnit, periodStart), agentId,
                    messageProcessingLog.getIntegrationFlowName(), messageProcessingLog.getSender(), messageProcessingLog.getReceiver(),
                    0, 0, 0, 0, runtime, 0)
            );
            addMessageProcessingLog(mplStatistics, messageProcessingLog);
        }
        return new ArrayList<>(keyToMplStatistics.values());
    }

    /**
     * Statistics with the same key describe the same period, iflow, sender and receiver.
     */
    public static List<Object> buildKey(MplStatistics mplStatistics) {
        // Same key as accumulate builds, so a stored row and a freshly accumulated one for the
        // same period, iflow, sender and receiver match; time unit, agent and runtime are left out
        // because the caller's query fixes them.
        return buildKey(mplStatistics.getDateRangeFrom(), mplStatistics.getIflowName(), mplStatistics.getSender(), mplStatistics.getReceiver());
    }

    /**
     * Adds the counters of addition to target.
     */
    public static void merge(MplStatistics target, MplStatistics addition) {
        // Success, failed, other and retry are added directly, while computation time goes through
        // addIntsSaturated and stops at Integer.MAX_VALUE.
        target.setSuccess(target.getSuccess() + addition.getSuccess());
        target.setFailed(target.getFailed() + addition.getFailed());
        target.setOther(target.getOther() + addition.getOther());
        target.setRetry(target.getRetry() + addition.getRetry());
        target.setAggregatedComputationTime(addIntsSaturated(target.getAggregatedComputationTime(), addition.getAggregatedComputationTime()));
    }

    private static void addMessageProcessingLog(MplStatistics mplStatistics, MessageProcessingLog messageProcessingLog) {
        // A null status becomes an empty string, so the string switch does not throw and the log
        // counts as other.
        String status = messageProcessingLog.getStatus() != null ? messageProcessingLog.getStatus() : "";
        switch (status) {
            case "COMPLETED" -> mplStatistics.setSuccess(mplStatistics.getSuccess() + 1);
            case "FAILED", "ESCALATED" -> mplStatistics.setFailed(mplStatistics.getFailed() + 1);
            case "RETRY" -> mplStatistics.setRetry(mplStatistics.getRetry() + 1);
            default -> mplStatistics.setOther(mplStatistics.getOther() + 1);
        }
        // Retries add no time, and a log without a start time is counted but adds no time.
        if (!"RETRY".equals(status) && messageProcessingLog.getLogStart() != null) {
            // Milliseconds between the two Date values, never negative; e.g. start 10:00:00.000
            // and end 10:00:01.250 add 1250.
            long computationTime = Math.max(0L, messageProcessingLog.getLogEnd().getTime() - messageProcessingLog.getLogStart().getTime());
            mplStatistics.setAggregatedComputationTime(addIntsSaturated(mplStatistics.getAggregatedComputationTime(), computationTime));
        }
    }

    private static int addIntsSaturated(int value, long addition) {
        // The sum is done in long, so it cannot wrap; e.g. Integer.MAX_VALUE - 10 plus 100 yields
        // Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, value + addition);
    }

    private static List<Object> buildKey(LocalDateTime periodStart, String iflowName, String sender, String receiver) {
        return Arrays.asList(periodStart, iflowName, sender, receiver);
    }

    private static MplStatisticsIntervalDto generateInterval(TimeUnit timeUnit, LocalDateTime firstPeriodDateTime) {
        // The range always reaches the exclusive end of the period containing now, whatever the
        // first period is.
        LocalDateTime lastPeriodStart = startOfPeriod(timeUnit, now());
        return new MplStatisticsIntervalDto(
            MplStatisticsConverter.toDate(startOfPeriod(timeUnit, firstPeriodDateTime)),
            MplStatisticsConverter.toDate(endOfPeriod(timeUnit, lastPeriodStart))
        );
    }

    private static MplStatisticsTimeUnit createTimeUnit(TimeUnit timeUnit, MplStatisticsIntervalDto mplStatisticsIntervalDto) {
        MplStatisticsTimeUnit mplStatisticsTimeUnit = new MplStatisticsTimeUnit();
        mplStatisticsTimeUnit.setTimeUnit(timeUnit);
        mplStatisticsTimeUnit.setMplStatisticsIntervalDto(mplStatisticsIntervalDto);
        return mplStatisticsTimeUnit;
    }

    /**
     * UTC, like the window end in MplStatisticsProcessor, so filter ranges and stored periods
     * share one time base.
     */
    private static LocalDateTime now() {
        return LocalDateTime.now(Clock.systemUTC());
    }
}
