/*
 * Base result of a polling pass: the monitor that was polled, the agent that polled it, and the
 * date to store as its new last-polling point.
 */
package com.garravan.irt.monitoring.dto.polling;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.monitoring.IntegrationObjectMonitor;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@Setter
@ToString
public class PollingMessagesResult {

    /**
     * The fields are protected so the subclasses' toString methods can read them directly.
     */
    protected IntegrationObjectMonitor integrationObjectMonitor;
    protected Agent agent;
    protected Date newLastPollingDate;

}
