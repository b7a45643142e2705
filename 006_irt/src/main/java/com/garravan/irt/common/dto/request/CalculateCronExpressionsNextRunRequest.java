/*
 * Mutable holder for four cron expressions covering polling, synchronization, monitored-message
 * polling and partial test case runs, whose next run times the request asks for.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CalculateCronExpressionsNextRunRequest {

    private String pollingCronExpression;
    private String synchronizationCronExpression;
    private String monitoredMessagesPollingCronExpression;
    private String partialTestCaseRunningCronExpression;
}
