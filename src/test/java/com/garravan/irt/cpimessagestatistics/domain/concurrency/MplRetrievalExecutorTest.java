/*
 * Drives the batch fetcher for message processing logs against an in-memory client that pages
 * through a fixed list and can fail one chosen page. The client records each request as
 * "skip+top". That lets the tests check how the total is split into pages of 1000 and that each
 * page yields one result. They also check that a failing page becomes an error result with no
 * logs, while the other pages still deliver theirs.
 */
package com.garravan.irt.cpimessagestatistics.domain.concurrency;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.cpimessagestatistics.constants.MplStatisticsConstants;
import com.garravan.irt.cpimessagestatistics.domain.MplRetrievalExecutionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

class MplRetrievalExecutorTest {

    /**
     * A tenant holding the given number of logs; the page starting at failingSkip fails.
     */
    static class PagingClient extends MessageProcessingLogClient {
        /**
         * Logs named flow-0 onward, so the collected names reveal both gaps and duplicates.
         */
        final List<MessageProcessingLog> logs;
        final int failingSkip;
        /**
         * A concurrent collection, so requests for pages can be recorded from more than one
         * thread.
         */
        final Collection<String> pages = new ConcurrentLinkedQueue<>();

        PagingClient(int count, int failingSkip) {
            // Passes null to the parent; the only overridden call never uses the parent's state.
            super(null);
            this.logs = IntStream.range(0, count).mapToObj(i -> {
                MessageProcessingLog mpl = new MessageProcessingLog();
                mpl.setIntegrationFlowName("flow-" + i);
                return mpl;
            }).collect(Collectors.toList());
            this.failingSkip = failingSkip;
        }

        @Override
        public Pair<List<MessageProcessingLog>, Integer> getMessageProcessingLogsByFilterWithSelectedResponseFields(RequestContext requestContext, int top, int skip,
                                                                                                                   String filter, String selectedFields) {
            // Every request must ask for exactly the statistics field list.
            assertThat(selectedFields).isEqualTo(MplStatisticsConstants.RESPONSE_MPL_FIELDS);
            pages.add(skip + "+" + top);
            // The failing page is matched by its skip value; -1 never matches, so no page fails.
            if (skip == failingSkip) {
                throw new IllegalStateException("tenant unavailable");
            }
            // Both ends are clamped to the list size, so a request past the end returns an empty
            // page instead of throwing. For example, skip 2000 and top 1000 on 2500 logs returns
            // 500 logs. The second value is always the full count.
            return Pair.of(new ArrayList<>(logs.subList(Math.min(skip, logs.size()), Math.min(skip + top, logs.size()))), logs.size());
        }
    }

    /**
     * Takes flow names from successful results only, so a failed page adds no names.
     */
    private static List<String> flowNames(Queue<MplRetrievalExecutionResult> results) {
        return results.stream()
            .filter(MplRetrievalExecutionResult::isRetrievedMplsWithoutErrors)
            .flatMap(result -> result.getMessageProcessingLogs().stream())
            .map(MessageProcessingLog::getIntegrationFlowName)
            .collect(Collectors.toList());
    }

    @Test
    void fetchesEveryLogOnceInPagesOfTheThreshold() throws Exception {
        PagingClient client = new PagingClient(2500, -1);

        Queue<MplRetrievalExecutionResult> results = new MplRetrievalExecutor(client).fetchMessageProcessingLogsInBatches("filter", 2500, new RequestContext());

        // 2500 logs split into two full pages of 1000 and a last page of the remaining 500.
        assertThat(client.pages).containsExactlyInAnyOrder("0+1000", "1000+1000", "2000+500");
        assertThat(results).hasSize(3).allMatch(MplRetrievalExecutionResult::isRetrievedMplsWithoutErrors);
        assertThat(flowNames(results)).hasSize(2500).doesNotHaveDuplicates();
    }

    @Test
    void aFailedPageIsReportedAndNoPageForNoLogs() throws Exception {
        PagingClient client = new PagingClient(1500, 1000);

        Queue<MplRetrievalExecutionResult> results = new MplRetrievalExecutor(client).fetchMessageProcessingLogsInBatches("filter", 1500, new RequestContext());

        assertThat(results).hasSize(2);
        // The failed page yields a result whose log list is null rather than empty.
        assertThat(results.stream().filter(result -> !result.isRetrievedMplsWithoutErrors()).map(MplRetrievalExecutionResult::getMessageProcessingLogs))
            .hasSize(1).allMatch(Objects::isNull);
        assertThat(flowNames(results)).hasSize(1000);
        // With a total of zero there is nothing to fetch and the result queue is empty.
        assertThat(new MplRetrievalExecutor(client).fetchMessageProcessingLogsInBatches("filter", 0, new RequestContext())).isEmpty();
    }
}
