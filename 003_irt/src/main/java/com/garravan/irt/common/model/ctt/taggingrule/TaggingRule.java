/*
 * Stores the settings of one tagging rule: the tag it sets, the platform and object type it
 * targets, the evaluator and condition, an optional object scope filter and the agents it runs on.
 */
package com.garravan.irt.common.model.ctt.taggingrule;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Tags the objects of the given type on the rule's agents whose payload meets the condition.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TaggingRule extends AbstractEntity {

    /**
     * Ignored by Jackson both when writing and when reading JSON.
     */
    @JsonIgnore
    private String organizationId;

    private String tagName;

    private String displayedName;

    private String complexityRate;

    private String description;

    private Platform platform;

    private TrackedObjectType objectType;

    private EvaluatorType evaluatorType;

    private String condition;

    private boolean applyConditionToInternalPayload;

    /**
     * True by default, including for instances Jackson creates when the property is absent.
     */
    private boolean applyOnSynchronization = true;

    private ObjectScopeCriteria objectScopeCriteria;

    private Date creationDate;

    private String createdBy;

    /**
     * Excluded from toString so that printing a rule does not print every agent.
     */
    @ToString.Exclude
    private List<Agent> agents;

    /**
     * Agents are loaded only on request; the list is never null.
     */
    public List<Agent> getAgents() {
        if (agents == null) {
            agents = new ArrayList<>();
        }
        return agents;
    }
}
