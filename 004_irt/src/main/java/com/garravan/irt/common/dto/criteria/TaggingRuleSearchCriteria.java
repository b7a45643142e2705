/*
 * Carries the filters for a tagging rule search within one organization: rule ids, tag names,
 * platforms, tracked object types and evaluator types, plus an initAgents flag. Lombok generates
 * the builder from the full constructor under the name hiddenBuilder. The public
 * builder(organizationId) returns that builder with the organization already set, so callers start
 * from a builder that carries one.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TaggingRuleSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> taggingRuleIds;

    private List<String> tagNames;

    private List<Platform> platforms;

    private List<TrackedObjectType> trackedObjectTypes;

    private List<EvaluatorType> evaluatorTypes;

    /**
     * This is a primitive, so it has no unset state: both the one-argument constructor and a
     * builder that never sets it give false.
     */
    private boolean initAgents;

    public TaggingRuleSearchCriteria(String organizationId) {
        super(organizationId);
    }

    @Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
    public TaggingRuleSearchCriteria(String organizationId, List<String> taggingRuleIds, List<String> tagNames,
            List<Platform> platforms, List<TrackedObjectType> trackedObjectTypes, List<EvaluatorType> evaluatorTypes,
            boolean initAgents) {
        super(organizationId);
        this.taggingRuleIds = taggingRuleIds;
        this.tagNames = tagNames;
        this.platforms = platforms;
        this.trackedObjectTypes = trackedObjectTypes;
        this.evaluatorTypes = evaluatorTypes;
        this.initAgents = initAgents;
    }

    public static TaggingRuleSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

}
