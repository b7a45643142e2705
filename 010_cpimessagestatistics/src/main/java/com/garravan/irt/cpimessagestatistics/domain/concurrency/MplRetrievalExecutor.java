/*
 * Splits a known number of logs into pages of MESSAGE_PROCESSING_LOG_THRESHOLD and fetches each
 * page asynchronously through MessageProcessingLogClient using skip and size paging. Every task
 * writes its outcome into one shared ConcurrentLinkedQueue. The caller blocks until all tasks
 * finish. A page that fails is recorded as a result with a false flag instead of failing the whole
 * call. The queue holds results in completion order, not page order.
 */
package com.garravan.irt.cpimessagestatistics.domain.concurrency;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.cpimessagestatistics.domain.MplRetrievalExecutionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;

import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.MESSAGE_PROCESSING_LOG_THRESHOLD;
import static com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants.RESPONSE_MPL_FIELDS;

@Service
@Slf4j
@RequiredArgsConstructor
public class MplRetrievalExecutor {

    private final MessageProcessingLogClient messageProcessingLogClient;

    /**
     * For a count of 2500 it starts tasks for (skip 0, size 1000), (skip 1000, size 1000) and
     * (skip 2000, size 500). A count of zero or below starts no task, and an empty queue is
     * returned at once.
     */
    public Queue<MplRetrievalExecutionResult> fetchMessageProcessingLogsInBatches(String filter,
                                                                                  int countOfMessageProcessingLogs,
                                                                                  RequestContext requestContext) throws ExecutionException, InterruptedException {
        log.debug("#fetchMessageProcessingLogsInBatches: filter={}, countOfMessageProcessingLogs={}, requestContext={}",
                filter, countOfMessageProcessingLogs, requestContext);
        List<CompletableFuture<Void>> messageProcessingLogFutures = new ArrayList<>();
        ConcurrentLinkedQueue<MplRetrievalExecutionResult> mplRetrievalExecutionResults = new ConcurrentLinkedQueue<>();

        for (int i = 0; i < countOfMessageProcessingLogs; i += MESSAGE_PROCESSING_LOG_THRESHOLD) {
            // Math.min clips the last page so that it never asks for more than the remaining
            // count.
            int nextStep = Math.min(i + MESSAGE_PROCESSING_LOG_THRESHOLD, countOfMessageProcessingLogs);
            // Copies the loop variable into an effectively final local so the lambda can capture
            // it.
            int currStep = i;
            messageProcessingLogFutures.add(
                    CompletableFuture.runAsync(
                            () -> fetchAndProcessMessageLogs(filter, mplRetrievalExecutionResults, requestContext, currStep, nextStep - currStep)
                    )
            );
        }
        // Waiting here ensures each page has added its result before the queue is returned.
        // RuntimeExceptions are caught inside each task, so they appear as failed results rather
        // than as an ExecutionException.
        CompletableFuture.allOf(messageProcessingLogFutures.toArray(new CompletableFuture[0])).get();
        log.debug("mplRetrievalExecutionResults size={}", mplRetrievalExecutionResults.size());
        return mplRetrievalExecutionResults;
    }

    /**
     * skipMessageLogs is the page offset and fetchSize is the page length; the client takes them
     * in the order size first, then skip.
     */
    private void fetchAndProcessMessageLogs(String filter,
                                            ConcurrentLinkedQueue<MplRetrievalExecutionResult> mplRetrievalExecutionResults,
                                            RequestContext requestContext,
                                            int skipMessageLogs,
                                            int fetchSize) {
        log.debug("#fetchAndProcessMessageLogs: filter={}, mplRetrievalExecutionResults size={}, skipMessageLogs={}, fetchSize={}",
                filter, mplRetrievalExecutionResults.size(), skipMessageLogs, fetchSize);
        MplRetrievalExecutionResult mplRetrievalExecutionResult = new MplRetrievalExecutionResult();
        try {
            // Only the list half of the returned pair is used; the Integer count is ignored.
            Pair<List<MessageProcessingLog>, Integer> messageProcessingLogsToCount = this.messageProcessingLogClient.getMessageProcessingLogsByFilterWithSelectedResponseFields(
                    requestContext,
                    fetchSize,
                    skipMessageLogs,
                    filter,
                    RESPONSE_MPL_FIELDS
            );
            mplRetrievalExecutionResult.setMessageProcessingLogs(messageProcessingLogsToCount.getKey());
            mplRetrievalExecutionResult.setRetrievedMplsWithoutErrors(true);
        } catch (RuntimeException e) {
            mplRetrievalExecutionResult.setRetrievedMplsWithoutErrors(false);
            log.error(e.getMessage());
        }
        // The result is added on both the success path and the caught-failure path, so each such
        // page contributes exactly one queue entry.
        mplRetrievalExecutionResults.add(mplRetrievalExecutionResult);
    }

}
