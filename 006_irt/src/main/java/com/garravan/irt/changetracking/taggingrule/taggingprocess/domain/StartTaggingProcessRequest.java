/*
 * Serializable, builder-built snapshot of one tagging run: who started it, for which organization
 * and rules, its generated request id, and the rules grouped by agent.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.domain;

import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString(exclude = "agentIdToTaggingRules")
public class StartTaggingProcessRequest implements Serializable {

    private String currentUserName;

    private String currentUserTechnicalId;

    private String organizationId;

    private String requestId;

    private boolean skipInitialSynchronization;

    private List<String> taggingRuleIds;

    /**
     * Keyed by agent id, so a rule linked to several agents appears in each of their lists; left
     * out of toString.
     */
    private Map<String, List<TaggingRule>> agentIdToTaggingRules;
}
