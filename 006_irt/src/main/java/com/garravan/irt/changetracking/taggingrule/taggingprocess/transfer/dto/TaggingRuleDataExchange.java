/*
 * Serializable Lombok bean holding one tagging rule in its transferable form.
 * TaggingRuleImportMapper turns it into a TaggingRuleRequest. In that step, agentSystemIds become
 * organization-local agent ids, and a null objectScopeCriteria becomes a NullObjectScopeCriteria.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto;

import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TaggingRuleDataExchange implements Serializable {

    private String tagName;
    private String displayedName;
    private String complexityRate;
    private String description;
    private TrackedObjectType objectType;
    private Platform platform;
    private EvaluatorType evaluatorType;
    private String condition;
    private String creationDate;
    private String createdBy;
    private boolean applyConditionToInternalPayload;
    /**
     * Defaults to true when a new instance is built and the field is never set.
     */
    private boolean applyOnSynchronization = true;
    private ObjectScopeCriteria objectScopeCriteria;
    /**
     * Holds system ids, not database ids; the mapper resolves them per organization and drops the
     * ones it cannot find.
     */
    private List<String> agentSystemIds;
}
