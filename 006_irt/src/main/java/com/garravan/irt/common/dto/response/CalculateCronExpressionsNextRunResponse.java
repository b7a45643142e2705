/*
 * Carries, as strings, the computed next run of four cron schedules: polling, synchronization,
 * monitored-message polling and partial test case running; two instances are equal when all four
 * strings match.
 */
package com.garravan.irt.common.dto.response;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class CalculateCronExpressionsNextRunResponse {

    private String pollingNextRun;

    private String synchronizationNextRun;

    private String monitoredMessagesPollingNextRun;

    private String partialTestCaseRunningNextRun;

}
