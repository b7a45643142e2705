/*
 * Serializable value with Lombok accessors that summarises a testing template run's activity,
 * combining flags about its test runs with the template run's own report-generation state.
 */
package com.garravan.irt.common.model.stats;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor
@Getter
@Setter
public class TestingTemplateRunStatistics implements Serializable {

    private String testingTemplateRunId;

    private boolean hasTestRunsWithPollingInProgress;
    private boolean hasTestRunsScheduledForReportGeneration;
    private boolean hasTestRunsWithReportGenerationInProgress;

    private boolean scheduledForReportGeneration;
    private boolean reportGenerationInProgress;

}
