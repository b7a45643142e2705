/*
 * Request for creating a consumer: agent system, name, condition string, threshold rules, runtime
 * location and consumer type, with no validation of its own.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.supporttool.ConsumerType;
import com.garravan.irt.common.model.supporttool.ThresholdRule;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateConsumerRequest {

    private String agentSystemId;
    private String consumerName;
    private String condition;
    private List<ThresholdRule> thresholdRules;
    private String runtimeLocationId;
    private ConsumerType consumerType;
}
