/*
 * Holds per-test-run runtime counters and flags, and attaches them to test runs.
 * enrichTestRunsWithStatistics looks up each run's entry by its id in a prepared map and sets it
 * as that run's runtime statistics.
 */
package com.garravan.irt.common.model.stats;

import com.garravan.irt.common.model.TestRun;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@AllArgsConstructor
@Getter
@Setter
public class TestRunStatistics implements Serializable {

    private String testRunId;

    private boolean pollingInProgress;

    private int countOfMessagesSendingInProgress;
    private int countOfMessagesScheduledForSending;

    private int countOfResultsWithComparisonInProgress;
    private int countOfResultsScheduledForComparison;

    private boolean scheduledForReportGeneration;
    private boolean reportGenerationInProgress;

    /**
     * Builds the zero state for a run that has no recorded activity: no polling, sending,
     * comparison or report work.
     */
    public static TestRunStatistics createEmptyEntry(String testRunId) {
        return new TestRunStatistics(testRunId, false, 0, 0, 0, 0, false, false);
    }

    /**
     * Returns at once for a null or empty list, so the map is not read then.
     */
    public static void enrichTestRunsWithStatistics(List<TestRun> testRuns, Map<String, TestRunStatistics> testRunStatisticsMap) {
        if (CollectionUtils.isEmpty(testRuns)) {
            return;
        }

        for (TestRun testRun : testRuns) {
            // A run whose id is missing from the map gets a new empty entry carrying its own id.
            // The fallback is built on every pass, even when the map has an entry.
            testRun.setRuntimeStatistics(testRunStatisticsMap.getOrDefault(testRun.getId(), TestRunStatistics.createEmptyEntry(testRun.getId())));
        }
    }
}
