/*
 * Mapping contract that turns create and update rule requests into Rule objects.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.request.CreateRuleRequest;
import com.garravan.irt.common.dto.request.UpdateRuleRequest;
import com.garravan.irt.common.model.supporttool.Rule;

public interface RuleStructMapper {

    Rule transformCreateRuleRequestToRule(CreateRuleRequest createRuleRequest);

    /**
     * Builds the Rule from the update request alone; no stored rule is passed in.
     */
    Rule transformUpdateRuleRequestToRule(UpdateRuleRequest createRuleRequest);

}
