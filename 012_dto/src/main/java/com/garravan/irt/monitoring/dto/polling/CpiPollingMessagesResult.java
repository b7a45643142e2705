/*
 * Carries the outcome of one polling pass whose fetched messages are message processing logs. It
 * adds the fetched log list to the monitor, agent and next polling date kept by
 * PollingMessagesResult.
 */
package com.garravan.irt.monitoring.dto.polling;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.monitoring.IntegrationObjectMonitor;

import java.util.Date;
import java.util.List;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
public class CpiPollingMessagesResult extends PollingMessagesResult {

    private List<MessageProcessingLog> messageProcessingLogs;

    public CpiPollingMessagesResult(IntegrationObjectMonitor integrationObjectMonitor,
                                    Agent agent,
                                    Date newLastPollingDate,
                                    List<MessageProcessingLog> messageProcessingLogs) {
        super(integrationObjectMonitor, agent, newLastPollingDate);
        this.messageProcessingLogs = messageProcessingLogs;
    }

    @Override
    public String toString() {
        // Prints only the list size, not its contents, and leaves out the agent.
        // CollectionUtils.size counts a null list as 0, so a result with no logs still prints.
        return "CpiPollingMessagesResult{" +
            "integrationObjectMonitor: " + integrationObjectMonitor +
            ", newLastPollingDate: " + newLastPollingDate +
            ", messageProcessingLogs size: " + CollectionUtils.size(messageProcessingLogs) +
            '}';
    }
}
