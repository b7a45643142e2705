/*
 * Request data for testing one parameter mapping rule: the source system, given by agent id and
 * landscape item description, a flag for whether the landscape is binary, and the rule itself.
 */
package com.garravan.irt.devops.landscape.dto.request;

import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A parameter mapping rule tried on the queue names of the source system's objects.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class TestParameterMappingRuleRequest {

    private String sourceAgentId;
    private boolean binaryLandscape;
    private String sourceLandscapeItemSystemDescription;
    private ParameterMappingRule parameterMappingRule;
}
