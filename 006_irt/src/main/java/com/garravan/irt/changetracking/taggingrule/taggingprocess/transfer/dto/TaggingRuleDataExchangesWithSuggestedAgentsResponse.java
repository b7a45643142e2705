/*
 * Serializable Lombok bean that bundles exported tagging rules with per-platform agent
 * suggestions. Both lists are set together through the generated all-args constructor.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * The all-args constructor takes the rule list first, then the platform suggestions, following
 * field order.
 */
@Getter
@Setter
@AllArgsConstructor
public class TaggingRuleDataExchangesWithSuggestedAgentsResponse implements Serializable {
    private List<TaggingRuleDataExchange> taggingRuleDataExchanges;
    private List<PlatformToSuggestedAgents> platformToSuggestedAgents;
}
