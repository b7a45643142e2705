/*
 * Filters rules within one organization by consumer id, enabled state and rule ids. Besides the
 * organization-only constructor, a full constructor sets all three filters at once, and the copy
 * helper reuses it.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class RuleSearchCriteria extends AbstractEntitySearchCriteria {

    private String consumerId;
    /**
     * This field is boxed, so it can be null as well as true or false.
     */
    private Boolean enabled;
    private List<String> ruleIds;

    public RuleSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public RuleSearchCriteria(String organizationId, String consumerId, Boolean enabled, List<String> ruleIds) {
        super(organizationId);
        this.consumerId = consumerId;
        this.enabled = enabled;
        this.ruleIds = ruleIds;
    }

    /**
     * Passes the old values straight to the full constructor, so the ruleIds list is shared rather
     * than duplicated.
     */
    public static RuleSearchCriteria copyRuleSearchCriteria(RuleSearchCriteria oldRuleSearchCriteria) {
        RuleSearchCriteria newRuleSearchCriteria = new RuleSearchCriteria(oldRuleSearchCriteria.getOrganizationId(),
            oldRuleSearchCriteria.getConsumerId(), oldRuleSearchCriteria.getEnabled(),
            oldRuleSearchCriteria.getRuleIds());
        return newRuleSearchCriteria;
    }
}
