/*
 * Carries the settings of a message monitor filter as a plain mutable bean with Lombok getters,
 * setters and toString, so each field stays null until a setter fills it.
 */
package com.garravan.irt.common.dto.messagemonitorfilter;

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
public class MessageMonitorFilterData {

    private String agentId;
    private String name;
    private MessageMonitorFilterPeriod period;
    private MessageMonitorFilterStrategy strategy;
    private String sender;
    private String receiver;
    private String customStatus;
    /**
     * Uses the artifact type nested in the MessageMonitorFilter model instead of a separate DTO
     * type.
     */
    private List<MessageMonitorFilter.MessageMonitorRuntimeArtifact> artifacts;
    private List<MessageMonitorFilterStatus> statuses;
}
