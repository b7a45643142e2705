/*
 * Holds three boolean inclusion switches, each false by default, and a set of tagging-rule agent
 * ids that is null until set.
 */
package com.garravan.irt.common.dto.request;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TagSearchRequest {
    private boolean allTechnicalIncluded;
    private boolean initTagsRelatedToTaggingRules;
    private boolean allNonTechnicalIncluded;
    private Set<String> agentIdsOfTaggingRules;
}
