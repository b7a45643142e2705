/*
 * Mutable request body bound from JSON for the tagging rule endpoints. The controller passes it
 * unchanged to rule creation, rule editing and the suggested-object lookup. Lombok generates
 * getters, setters and a toString that the controller logs whole, including the condition text and
 * agent ids.
 */
package com.garravan.irt.changetracking.taggingrule.dto;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 *
 * TaggingRuleRequest serves to package all tagging rule data which are used to create or edit a tagging rule
 */
@Getter
@Setter
@ToString
public class TaggingRuleRequest {

    private String id;
    private String tagName;
    private String displayedName;
    private List<String> agentIds;
    private String complexityRate;
    private String description;
    private Platform platform;
    private EvaluatorType evaluatorType;
    private String condition;
    /**
     * The same flag appears on SuggestedObject, and this request carries it to the services as
     * given.
     */
    private boolean applyConditionToInternalPayload;
    private boolean applyOnSynchronization;
    private TrackedObjectType objectType;
    private ObjectScopeCriteria objectScopeCriteria;

}
