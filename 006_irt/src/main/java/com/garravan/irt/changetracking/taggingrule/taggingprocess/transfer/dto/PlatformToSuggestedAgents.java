/*
 * Serializable Lombok bean that pairs one Platform with a list of agent system ids, used as an
 * element of the suggested-agents response.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto;

import com.garravan.irt.common.model.enumeration.Platform;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlatformToSuggestedAgents implements Serializable {
    private Platform platform;
    private List<String> agentSystemIds;
}
