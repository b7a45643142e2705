/*
 * Runs one statistics update for one agent: load its config, query the tenant's message processing
 * logs for the window from the last processing date to now, fetch them in batches through the
 * retrieval executor, and fold them into stored rows via MplAccumulator. Gaps, statistics rows and
 * the config's last processing date are written through the three DAOs, all with the caller's
 * batchMode flag. The last processing date is the only state carried between runs; it is advanced
 * whenever the window was handled, even partly, and left unchanged on an interrupt or a failed
 * first run so that window is read again.
 */
package com.garravan.irt.cpimessagestatistics.domain;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsConfig;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsGap;
import com.garravan.irt.common.model.enumeration.TimeUnit;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsConfigDao;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsDao;
import com.garravan.irt.cpimessagestatistics.dao.daowrapper.MplStatisticsGapDao;
import com.garravan.irt.cpimessagestatistics.domain.concurrency.MplRetrievalExecutor;
import com.garravan.irt.cpimessagestatistics.domain.operations.MplAccumulator;
import com.garravan.irt.cpimessagestatistics.domain.operations.MplStatisticsConverter;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.DATE_FORMAT_FOR_CPI_MSGS_RETRIEVAL;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.FAILED_TO_FETCH_MSGS;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.FILTER;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.FILTER_FOR_INITIALIZATION;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.INSERT;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.MESSAGE_PROCESSING_LOG_THRESHOLD;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.NO_AVAILABLE_MSGS_FOR_CPI;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.NO_NEW_MESSAGES;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.RESPONSE_MPL_FIELDS;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.RETRIEVAL_OPERATION_OF_MSGS_EXCEEDED_THE_LIMIT;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.UPDATE;

/**
 * Reads the message processing logs that ended since the agent's last run and adds them to its
 * hourly, daily, weekly, monthly and yearly statistics. The first run reads every log the tenant
 * still has. A window whose logs could not all be read is stored as a gap.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class MplStatisticsProcessor {

    // Most logs read in one run; when more ended in the window, the rest are skipped.
    static final int FETCH_LIMIT = 50 * MESSAGE_PROCESSING_LOG_THRESHOLD;

    private final MplStatisticsConfigDao mplStatisticsConfigDao;
    private final MplStatisticsDao mplStatisticsDao;
    private final MplStatisticsGapDao mplStatisticsGapDao;
    private final MplRetrievalExecutor mplRetrievalExecutor;
    private final MessageProcessingLogClient messageProcessingLogClient;
    private final RequestContextCreationService requestContextCreationService;

    public void processMplStatisticsPerAgent(Agent agent, boolean batchMode) {
        log.debug("#processMplStatisticsPerAgent: agent={}, batchMode={}", agent.getSystemId(), batchMode);
        // A null config means the agent is not set up for statistics; nothing is read or written.
        MplStatisticsConfig mplStatisticsConfig = mplStatisticsConfigDao.retrieveMplStatsConfigByAgentId(agent.getId(), batchMode);
        if (mplStatisticsConfig == null) {
            return;
        }
        // A null last processing date marks the first run, which uses the initialization filter
        // instead of a time window.
        LocalDateTime windowStart = mplStatisticsConfig.getLastProcessingDate();
        // UTC, truncated to whole seconds, e.g. 10:15:42.781 becomes 10:15:42; this same value is
        // the filter's upper bound, the cut for logs and the next run's window start, so
        // consecutive windows meet exactly.
        LocalDateTime windowEnd = LocalDateTime.now(Clock.systemUTC()).truncatedTo(ChronoUnit.SECONDS);
        String filter = windowStart == null
            ? FILTER_FOR_INITIALIZATION
            : String.format(FILTER, formatForFilter(windowStart), formatForFilter(windowEnd));

        List<MessageProcessingLog> messageProcessingLogs = new ArrayList<>();
        // Assigned on every path that reaches the gap check: true after the batches were examined,
        // false after any non-interrupt exception.
        boolean allLogsRead;
        try {
            RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(
                agent, mplStatisticsConfig.getRuntime()
            );
            // This call is used only for the count in the response value; a null value is treated
            // as zero logs.
            int countOfMessageProcessingLogs = Optional.ofNullable(
                messageProcessingLogClient.getMessageProcessingLogsByFilterWithSelectedResponseFields(requestContext, 1, 0, filter, RESPONSE_MPL_FIELDS).getValue()
            ).orElse(0);
            // Nothing to read: the window end still becomes the last processing date, so after an
            // empty first run the next run uses a time window rather than the initialization
            // filter.
            if (countOfMessageProcessingLogs == 0) {
                log.debug(String.format(windowStart == null ? NO_AVAILABLE_MSGS_FOR_CPI : NO_NEW_MESSAGES, agent.getSystemId()));
                mplStatisticsConfigDao.updateLastProcessingDate(windowEnd, agent.getId(), batchMode);
                return;
            }
            // With FETCH_LIMIT + 300 matching logs only FETCH_LIMIT are requested; the 300 are
            // never read, and since allLogsRead depends only on the batch results no gap is stored
            // for them.
            if (countOfMessageProcessingLogs > FETCH_LIMIT) {
                log.warn(String.format(RETRIEVAL_OPERATION_OF_MSGS_EXCEEDED_THE_LIMIT, windowEnd, countOfMessageProcessingLogs, FETCH_LIMIT));
                countOfMessageProcessingLogs = FETCH_LIMIT;
            }
            Queue<MplRetrievalExecutionResult> mplRetrievalExecutionResults = mplRetrievalExecutor.fetchMessageProcessingLogsInBatches(
                filter, countOfMessageProcessingLogs, requestContext
            );
            allLogsRead = true;
            // A failed batch only clears allLogsRead; logs from the batches that succeeded are
            // kept and still counted below.
            for (MplRetrievalExecutionResult mplRetrievalExecutionResult : mplRetrievalExecutionResults) {
                if (mplRetrievalExecutionResult.isRetrievedMplsWithoutErrors()) {
                    messageProcessingLogs.addAll(mplRetrievalExecutionResult.getMessageProcessingLogs());
                } else {
                    allLogsRead = false;
                }
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag and returns before any write, so the last processing
            // date stays put and the next run reads the same window again.
            Thread.currentThread().interrupt();
            log.error(String.format(FAILED_TO_FETCH_MSGS, agent.getSystemId()), ex);
            return;
        } catch (Exception ex) {
            // Any other failure, including request context creation or the count request, is
            // handled like a failed batch: a gap is stored when a window exists and the run goes
            // on with whatever logs were collected.
            log.error(String.format(FAILED_TO_FETCH_MSGS, agent.getSystemId()), ex);
            allLogsRead = false;
        }

        if (!allLogsRead) {
            log.error(String.format(FAILED_TO_FETCH_MSGS, agent.getSystemId()));
            // Without an earlier run there is nothing to leave a gap in; the next run starts over.
            if (windowStart == null) {
                return;
            }
            // The gap covers the whole window, while the logs that were read are still accumulated
            // and the window is then closed by the last processing date update.
            mplStatisticsGapDao.insert(
                new MplStatisticsGap(windowStart, windowEnd, agent.getId(), mplStatisticsConfig.getRuntime()),
                batchMode
            );
        }

        // Logs ending after the window belong to the next run.
        messageProcessingLogs.removeIf(messageProcessingLog -> messageProcessingLog.getLogEnd() == null
            || !MplStatisticsConverter.toUtcLocalDateTime(messageProcessingLog.getLogEnd()).isBefore(windowEnd));
        // Each log is accumulated once per time unit, so one completed log raises the success
        // count of its hour, day, week, month and year rows.
        for (TimeUnit timeUnit : TimeUnit.values()) {
            storeMplStatistics(
                MplAccumulator.accumulate(messageProcessingLogs, timeUnit, agent.getId(), mplStatisticsConfig.getRuntime()),
                agent.getId(),
                mplStatisticsConfig.getRuntime(),
                timeUnit,
                batchMode
            );
        }
        // Also runs after a gap was stored, so the next run starts at this window end instead of
        // retrying the failed window.
        mplStatisticsConfigDao.updateLastProcessingDate(windowEnd, agent.getId(), batchMode);
    }

    /**
     * Adds the new counts to the stored row of the same period, iflow, sender and receiver, or
     * stores a new row.
     */
    private void storeMplStatistics(List<MplStatistics> accumulatedMplStatistics, String agentId, String runtime, TimeUnit timeUnit, boolean batchMode) {
        // No new rows for this time unit, so the range query is skipped.
        if (accumulatedMplStatistics.isEmpty()) {
            return;
        }
        // The list is non-empty here, so orElseThrow never throws; the bounds span every new row
        // so one query loads all stored rows they could match.
        LocalDateTime dateFrom = accumulatedMplStatistics.stream().map(MplStatistics::getDateRangeFrom).min(Comparator.naturalOrder()).orElseThrow();
        LocalDateTime dateTo = accumulatedMplStatistics.stream().map(MplStatistics::getDateRangeTo).max(Comparator.naturalOrder()).orElseThrow();
        Map<List<Object>, MplStatistics> keyToStoredMplStatistics = new HashMap<>();
        for (MplStatistics storedMplStatistics : mplStatisticsDao.retrieveMplsStatisticsBetweenSpecificTimeRangeAndByAgentId(dateFrom, dateTo, agentId, runtime, timeUnit, batchMode)) {
            // putIfAbsent keeps the first stored row when several share a key; the others are
            // neither updated nor read again.
            keyToStoredMplStatistics.putIfAbsent(MplAccumulator.buildKey(storedMplStatistics), storedMplStatistics);
        }
        for (MplStatistics mplStatistics : accumulatedMplStatistics) {
            // The key is period start, iflow, sender and receiver; agent, runtime and time unit
            // are already fixed by the query.
            MplStatistics storedMplStatistics = keyToStoredMplStatistics.get(MplAccumulator.buildKey(mplStatistics));
            if (storedMplStatistics != null) {
                // merge adds the new counts into the stored row in place, and update then persists
                // the combined totals.
                MplAccumulator.merge(storedMplStatistics, mplStatistics);
                log.debug("{} {}", UPDATE, storedMplStatistics);
                mplStatisticsDao.update(storedMplStatistics, batchMode);
            } else {
                log.debug("{} {}", INSERT, mplStatistics);
                mplStatisticsDao.insert(mplStatistics, batchMode);
            }
        }
    }

    private static String formatForFilter(LocalDateTime utcDateTime) {
        // The UTC value is turned into a Date by MplStatisticsConverter and formatted with the
        // shared filter date format.
        return DATE_FORMAT_FOR_CPI_MSGS_RETRIEVAL.format(MplStatisticsConverter.toDate(utcDateTime));
    }
}
