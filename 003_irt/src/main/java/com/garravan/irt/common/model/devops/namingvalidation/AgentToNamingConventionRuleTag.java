/*
 * Lombok-generated mutable holder that ties an agent id to one naming convention rule tag, keeping
 * both the tag's id and its name.
 */
package com.garravan.irt.common.model.devops.namingvalidation;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Contains pairs [Agent id, naming convention rule tag]
 */
@Builder
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class AgentToNamingConventionRuleTag {

    private String agentId;

    private String tagId;

    private String name;
}
