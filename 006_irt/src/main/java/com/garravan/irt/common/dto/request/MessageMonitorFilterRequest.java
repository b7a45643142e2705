/*
 * Carries the settings of a message monitor filter for an agent: its name, statuses and custom
 * status, period, strategy, sender and receiver, runtime artifacts and a runtime location id.
 * Lombok generates the accessors and toString, and the class does no checks of its own.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.MessageMonitorFilter;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterPeriod;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStatus;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStrategy;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageMonitorFilterRequest {

    private String agentId;
    private String name;
    private List<MessageMonitorFilterStatus> statuses;
    private String customStatus;
    private MessageMonitorFilterPeriod period;
    private MessageMonitorFilterStrategy strategy;
    private String sender;
    private String receiver;
    private List<MessageMonitorFilter.MessageMonitorRuntimeArtifact> artifacts;
    private String runtimeLocationId;
}
