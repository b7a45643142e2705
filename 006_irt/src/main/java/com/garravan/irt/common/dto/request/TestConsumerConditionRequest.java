/*
 * Carries a condition string together with an agent id and a runtime location id.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestConsumerConditionRequest {
    private String condition;
    private String agentId;
    private String runtimeLocationId;
}
