package com.garravan.irt.common.model.devops.namingvalidation;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Naming convention rules of a tracked system
 * saved in form of csv
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NamingConventionRules extends AbstractEntity {
    /**
     * Tracked system/agent id
     */
    private String agentId;
    /**
     * Naming convention rules in form of CSV
     */
    private String rulesCsv;
}
